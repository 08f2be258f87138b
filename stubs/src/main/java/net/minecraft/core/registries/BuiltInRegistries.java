// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

// Real registries; REGISTRY (root) holds them all by key (NeoForge registries add themselves too).
// Vanilla constant classes (EntityType, Items, MobEffects, SoundEvents, ParticleTypes, Attributes) register on class
// load; bootStrap() (run at the end of this class's init) loads them so id lookups work without touching them first.
public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(Registries.ROOT_REGISTRY_NAME);
    public static final Registry<SoundEvent> SOUND_EVENT = registerSimple(Registries.SOUND_EVENT);
    public static final Registry<MobEffect> MOB_EFFECT = registerSimple(Registries.MOB_EFFECT);
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = registerDefaulted(Registries.ENTITY_TYPE, "pig");
    public static final DefaultedRegistry<Item> ITEM = registerDefaulted(Registries.ITEM, "air");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registerSimple(Registries.PARTICLE_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = registerSimple(Registries.ATTRIBUTE);

    private static final String[] VANILLA_CLASSES = {
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.level.block.Blocks",
    };
    private static boolean bootstrapped;

    static {
        bootStrap();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> registerSimple(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        Registry.register((Registry) REGISTRY, key.location(), registry);
        return registry;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> DefaultedRegistry<T> registerDefaulted(ResourceKey<? extends Registry<T>> key, String defaultId) {
        DefaultedMappedRegistry<T> registry = new DefaultedMappedRegistry<>(defaultId, key);
        Registry.register((Registry) REGISTRY, key.location(), registry);
        return registry;
    }

    public static synchronized void bootStrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        ClassLoader loader = BuiltInRegistries.class.getClassLoader();
        for (String name : VANILLA_CLASSES) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException ignored) {
                // not provided by the stand-in
            } catch (Throwable t) {
                System.err.println("[stand-in] bootstrap of " + name + " failed: " + t);
            }
        }
    }

    private BuiltInRegistries() {}
}
