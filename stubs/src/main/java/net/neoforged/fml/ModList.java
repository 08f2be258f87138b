// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

// Mods are "loaded" once a ModContainer exists for them; a harness may also mark other ids present.
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    void add(ModContainer container) { containers.put(container.getModId(), container); }

    public void markLoaded(String modId) { containers.putIfAbsent(modId, null); }

    public boolean isLoaded(String modId) { return containers.containsKey(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public int size() { return containers.size(); }
}
