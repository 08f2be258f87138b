// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean isBound();

    boolean is(ResourceLocation location);

    boolean is(ResourceKey<T> key);

    boolean is(Predicate<ResourceKey<T>> predicate);

    boolean is(TagKey<T> tag);

    default boolean is(Holder<T> other) { return equals(other); }

    Stream<TagKey<T>> tags();

    Optional<ResourceKey<T>> unwrapKey();

    Kind kind();

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    enum Kind { REFERENCE, DIRECT }

    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean isBound() { return true; }
        @Override public boolean is(ResourceLocation location) { return false; }
        @Override public boolean is(ResourceKey<T> key) { return false; }
        @Override public boolean is(Predicate<ResourceKey<T>> predicate) { return false; }
        @Override public boolean is(TagKey<T> tag) { return false; }
        @Override public Stream<TagKey<T>> tags() { return Stream.of(); }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public Kind kind() { return Kind.DIRECT; }
    }

    // A registered entry: its key, owning registry, bound value and tags. Equality is identity, as in the host.
    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        public Registry<T> owner() { return owner; }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
            return value;
        }

        public void bindValue(T value) { this.value = value; }
        public void bindTags(java.util.Collection<TagKey<T>> newTags) { tags.clear(); tags.addAll(newTags); }
        public void addTag(TagKey<T> tag) { tags.add(tag); }

        @Override public boolean isBound() { return value != null; }
        @Override public boolean is(ResourceLocation location) { return key.location().equals(location); }
        @Override public boolean is(ResourceKey<T> key) { return this.key.equals(key); }
        @Override public boolean is(Predicate<ResourceKey<T>> predicate) { return predicate.test(key); }
        @Override public boolean is(TagKey<T> tag) {
            // Asks an owning MappedRegistry to load the tag before checking, so membership is
            // filled in on first query; Minecraft's holder only reads tags its registry has
            // already bound and loads nothing here.
            if (owner instanceof MappedRegistry<T> registry) registry.loadTag(tag);
            return tags.contains(tag);
        }
        @Override public Stream<TagKey<T>> tags() { return tags.stream(); }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public Kind kind() { return Kind.REFERENCE; }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
