// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

// A lazy reference to a registry entry by key. get()/value() throw until the entry is in the registry.
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder.Reference<R> holder;

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return create(ResourceKey.create(registryKey, valueName));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    private Holder.Reference<R> bind(boolean throwOnMissing) {
        if (holder == null) {
            Registry<R> registry = DeferredRegister.findRegistry((ResourceKey<? extends Registry<R>>) (ResourceKey<?>) ResourceKey.createRegistryKey(key.registry()));
            if (registry != null) holder = registry.getHolder(key).orElse(null);
            // When no registry exists for the key, this stub also throws this
            // NullPointerException, whereas NeoForge throws an IllegalStateException saying the
            // registry is not present.
            if (holder == null && throwOnMissing) {
                throw new NullPointerException("Trying to access unbound value: " + key);
            }
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override public T get() { return (T) bind(true).value(); }

    @Override public R value() { return bind(true).value(); }

    public Optional<T> asOptional() { return isBound() ? Optional.of(get()) : Optional.empty(); }

    public ResourceLocation getId() { return key.location(); }

    public ResourceKey<R> getKey() { return key; }

    public Holder<R> getDelegate() { return bind(true); }

    @Override public boolean isBound() { return bind(false) != null && holder.isBound(); }

    @Override public boolean is(ResourceLocation id) { return key.location().equals(id); }

    @Override public boolean is(ResourceKey<R> resourceKey) { return key.equals(resourceKey); }

    @Override public boolean is(Predicate<ResourceKey<R>> predicate) { return predicate.test(key); }

    @Override public boolean is(TagKey<R> tag) { return isBound() && holder.is(tag); }

    @Override public Stream<TagKey<R>> tags() { return isBound() ? holder.tags() : Stream.empty(); }

    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override public Kind kind() { return Kind.REFERENCE; }

    @Override public boolean equals(Object obj) {
        if (this == obj) return true;
        return obj instanceof Holder<?> h && h.kind() == Kind.REFERENCE && h.unwrapKey().equals(Optional.of(key));
    }

    @Override public int hashCode() { return key.hashCode(); }

    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
