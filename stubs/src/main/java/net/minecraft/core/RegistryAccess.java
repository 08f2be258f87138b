// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

// Level.registryAccess()/MinecraftServer.registryAccess() return RegistryAccess.standIn(): every built-in registry
// plus writable data-driven ones (ENCHANTMENT, DAMAGE_TYPE, BIOME, DIMENSION) that host classes fill with
// Registry.register(access.registryOrThrow(Registries.X), key, value); damage types are also read from the data packs.
public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    Stream<Registry<?>> registries();

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return this.<T>registry(registryKey).map(Registry::asLookup);
    }

    /**
     * This wrapper only forwards to this access and freezes none of its registries, unlike the
     * game, whose freeze freezes each registry.
     */
    default RegistryAccess.Frozen freeze() {
        RegistryAccess self = this;
        return new Frozen() {
            @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) { return self.registry(key); }
            @Override public Stream<Registry<?>> registries() { return self.registries(); }
        };
    }

    static RegistryAccess.Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> root) {
        return new Frozen() {
            @SuppressWarnings("unchecked")
            @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) ((Registry<Registry<?>>) root).get(key.location()));
            }
            @SuppressWarnings("unchecked")
            @Override public Stream<Registry<?>> registries() { return ((Registry<Registry<?>>) root).stream(); }
        };
    }

    static RegistryAccess.Frozen standIn() { return StandIn.INSTANCE; }

    interface Frozen extends RegistryAccess {
    }

    class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceKey<? extends Registry<?>>, Registry<?>> registries = new LinkedHashMap<>();

        public ImmutableRegistryAccess(java.util.List<? extends Registry<?>> list) {
            for (Registry<?> r : list) registries.put(r.key(), r);
        }

        @SuppressWarnings("unchecked")
        @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> r = registries.get(key);
            // Here a key missing from the list falls back to the built-in registries. The game's
            // immutable access returns empty for such a key.
            if (r == null) r = BuiltInRegistries.REGISTRY.get(key.location());
            return Optional.ofNullable((Registry<E>) r);
        }

        @Override public Stream<Registry<?>> registries() { return registries.values().stream(); }
    }

    final class StandIn {
        static final ImmutableRegistryAccess INSTANCE;

        static {
            net.neoforged.neoforge.registries.NeoForgeRegistries.init();
            java.util.List<Registry<?>> list = new java.util.ArrayList<>();
            BuiltInRegistries.REGISTRY.forEach(list::add);
            MappedRegistry<net.minecraft.world.item.enchantment.Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
            net.minecraft.world.item.enchantment.Enchantments.bootstrap(enchantments);
            list.add(enchantments);
            list.add(new MappedRegistry<>(Registries.DAMAGE_TYPE).loadsData(json -> new net.minecraft.world.damagesource.DamageType(
                    json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat())));
            // Here the biome and dimension registries start empty, whereas the game fills them
            // from the data packs.
            list.add(new MappedRegistry<>(Registries.BIOME));
            list.add(new MappedRegistry<>(Registries.DIMENSION));
            INSTANCE = new ImmutableRegistryAccess(list);
        }

        private StandIn() {}
    }
}
