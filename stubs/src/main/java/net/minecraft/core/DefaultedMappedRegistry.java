// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// get(id)/getKey(value) fall back to the default entry (e.g. minecraft:air, minecraft:pig) once it is registered;
// getOptional/containsKey do not.
public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    @Override public ResourceLocation getDefaultKey() { return defaultKey; }

    @Override public T get(ResourceLocation id) {
        T value = super.get(id);
        return value != null ? value : super.get(defaultKey);
    }

    @Override public T get(ResourceKey<T> key) {
        T value = super.get(key);
        return value != null ? value : super.get(defaultKey);
    }

    @Override public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(super.get(id)); }

    @Override public Optional<T> getOptional(ResourceKey<T> key) { return Optional.ofNullable(super.get(key)); }

    @Override public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id != null ? id : defaultKey;
    }
}
