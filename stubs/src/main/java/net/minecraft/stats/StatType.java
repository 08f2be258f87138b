// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

public class StatType<T> {
    private final Map<T, Stat<T>> map = new IdentityHashMap<>();

    public Stat<T> get(T value) { return map.computeIfAbsent(value, v -> new Stat<>(this, v)); }
    public boolean contains(T value) { return map.containsKey(value); }
}
