// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

// Insertion-ordered registry. Duplicate ids or values throw; a frozen registry refuses new entries.
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private boolean frozen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (value == null) throw new NullPointerException("Null value for " + entryKey);
        if (frozen) throw new IllegalStateException("Registry is already frozen (trying to add key " + entryKey + ")");
        if (byLocation.containsKey(entryKey.location())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        toId.put(value, byId.size());
        byId.add(holder);
        byLocation.put(entryKey.location(), holder);
        byKey.put(entryKey, holder);
        byValue.put(value, holder);
        return holder;
    }

    /**
     * Freezing here only sets the flag that register checks, unlike the game, whose freeze also
     * checks the registry's holders and can throw if some were never registered.
     */
    public Registry<T> freeze() { frozen = true; return this; }
    public boolean isFrozen() { return frozen; }

    // Stand-in tag binding: marks the holders of the given values with the tag.
    public void bindTag(TagKey<T> tag, Iterable<? extends T> values) {
        for (T v : values) {
            Holder.Reference<T> h = byValue.get(v);
            if (h != null) h.addTag(tag);
        }
    }

    public Stream<Holder.Reference<T>> getTagOrEmpty(TagKey<T> tag) {
        return holders().filter(h -> h.is(tag));
    }

    // Data-pack tags: the first time a tag is asked for, data/<ns>/tags/<registry>/<path>.json on the classpath binds it
    // ("values": entry ids, or "#ns:path" for another tag; ids not registered here are skipped). No file: the tag is empty.
    private final Set<TagKey<T>> loadedTags = new java.util.HashSet<>();

    /**
     * Here a tag is bound the first time it is asked for, from the first matching classpath file.
     * In the game, tags are bound from every data pack when the data loads, before any tag is
     * read.
     */
    public synchronized void loadTag(TagKey<T> tag) {
        if (!loadedTags.add(tag)) return;
        com.google.gson.JsonObject json = readData(tag.location().getNamespace() + "/tags/" + key.location().getPath() + "/" + tag.location().getPath());
        if (json == null) return;
        for (com.google.gson.JsonElement value : json.getAsJsonArray("values")) {
            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (id.startsWith("#")) {
                TagKey<T> inner = TagKey.create(key, ResourceLocation.parse(id.substring(1)));
                getTagOrEmpty(inner).toList().forEach(h -> h.addTag(tag));
            } else {
                getHolder(ResourceLocation.parse(id)).ifPresent(h -> h.addTag(tag));
            }
        }
    }

    // data/<path>.json on the classpath, or null when no data pack has it.
    private static com.google.gson.JsonObject readData(String path) {
        java.io.InputStream in = MappedRegistry.class.getClassLoader().getResourceAsStream("data/" + path + ".json");
        if (in == null) return null;
        try (java.io.Reader reader = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)) {
            return com.google.gson.JsonParser.parseReader(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(path, e);
        }
    }

    // Data-driven entries (damage types): a key not registered yet is read from data/<ns>/<registry>/<path>.json on the
    // classpath by the loader given here, as the game loads the data packs' entries.
    private java.util.function.Function<com.google.gson.JsonObject, T> dataLoader;

    public MappedRegistry<T> loadsData(java.util.function.Function<com.google.gson.JsonObject, T> loader) {
        this.dataLoader = loader;
        return this;
    }

    /**
     * Here an entry is created when it is first looked up by key, from a classpath file. In the
     * game, data-driven entries are loaded from the data packs before any lookup, and a lookup
     * only reads the maps.
     */
    private synchronized void loadEntry(ResourceKey<T> entryKey) {
        if (dataLoader == null || byKey.containsKey(entryKey)) return;
        com.google.gson.JsonObject json = readData(entryKey.location().getNamespace() + "/" + key.location().getPath() + "/" + entryKey.location().getPath());
        if (json != null) register(entryKey, dataLoader.apply(json));
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public ResourceLocation getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().location();
    }

    @Override public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override public int getId(T value) { return toId.getOrDefault(value, -1); }

    @Override public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }

    @Override public int size() { return byId.size(); }

    @Override public T get(ResourceKey<T> entryKey) {
        Holder.Reference<T> h = entryKey == null ? null : byKey.get(entryKey);
        return h == null ? null : h.value();
    }

    @Override public T get(ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byLocation.get(id);
        return h == null ? null : h.value();
    }

    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byLocation.keySet()); }

    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> copy = new LinkedHashMap<>();
        byKey.forEach((k, h) -> copy.put(k, h.value()));
        return Collections.unmodifiableSet(copy.entrySet());
    }

    @Override public Set<ResourceKey<T>> registryKeySet() { return Collections.unmodifiableSet(byKey.keySet()); }

    @Override public boolean containsKey(ResourceLocation id) { return id != null && byLocation.containsKey(id); }

    @Override public boolean containsKey(ResourceKey<T> entryKey) { return entryKey != null && byKey.containsKey(entryKey); }

    @Override public Stream<Holder.Reference<T>> holders() { return new ArrayList<>(byId).stream(); }

    @Override public Optional<Holder.Reference<T>> getHolder(int id) {
        return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty();
    }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : byLocation.get(id));
    }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        if (entryKey != null) loadEntry(entryKey);
        return Optional.ofNullable(entryKey == null ? null : byKey.get(entryKey));
    }

    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }

    @Override public Iterator<T> iterator() {
        return byId.stream().map(Holder.Reference::value).collect(Collectors.toList()).iterator();
    }

    @Override public String toString() { return "Registry[" + key + " (" + byId.size() + ")]"; }
}
