// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

// A level's saved data: loaded from <folder>/<name>.dat on first use (or made new), written back by save() when dirty.
public class DimensionDataStorage {
    private final Path folder;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder, HolderLookup.Provider registries) {
        this.folder = folder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = folder.resolve(name + ".dat");
            try {
                // The factory's data-fix type is ignored, so stored tags are never updated; a read
                // failure throws, while Minecraft logs it and makes new data.
                data = Files.exists(file) ? factory.deserializer().apply(NbtIo.readCompressed(file).getCompound("data"), registries) : factory.constructor().get();
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read " + file, e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.put("data", entry.getValue().save(new CompoundTag(), registries));
            try {
                Files.createDirectories(folder);
                NbtIo.writeCompressed(root, folder.resolve(entry.getKey() + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not save " + entry.getKey(), e);
            }
            entry.getValue().setDirty(false);
        }
    }
}
