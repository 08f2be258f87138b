/*
 * Client-side mirror of rune cooldowns by rune id, plus a one-shot totem animation flag, fed by
 * packet handlers and counted down by tick.
 */
package com.galrebex.eim.network;

import java.util.HashMap;
import java.util.Map;

public final class RuneCooldownState {
    private static final Map<String, Integer> REMAINING = new HashMap<>();
    private static boolean totemAnimation;

    public static void requestTotemAnimation() {
        totemAnimation = true;
    }

    public static boolean consumeTotemAnimation() {
        boolean requested = totemAnimation;
        totemAnimation = false;
        return requested;
    }

    public static void sync(String runeId, int ticks) {
        // Zero or negative ticks remove the entry, so remaining then returns 0 for it.
        if (ticks <= 0) REMAINING.remove(runeId);
        else REMAINING.put(runeId, ticks);
    }

    public static int remaining(String runeId) {
        return REMAINING.getOrDefault(runeId, 0);
    }

    /**
     * When inactive, everything is cleared. When paused, counts stay the same but spent entries
     * are still dropped.
     */
    public static void tick(boolean active, boolean paused) {
        if (!active) {
            REMAINING.clear();
            totemAnimation = false;
            return;
        }
        if (!paused) REMAINING.replaceAll((k, v) -> v - 1);
        REMAINING.values().removeIf(v -> v <= 0);
    }

    private RuneCooldownState() {
    }
}
