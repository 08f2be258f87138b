/*
 * Keeps a client-side table of rune cooldowns, keyed by rune id and counted in ticks. sync sets or
 * clears an entry, remainingTicks reads it, the Forge client tick decrements every entry, and
 * logging out empties the table.
 */
package com.galrebex.eim.client.rune;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eim", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class RuneCooldownClientState {
    /**
     * Values are always above zero, because sync and the tick handler both drop an entry instead
     * of storing zero or less; an absent key means no cooldown.
     */
    private static final Map<String, Integer> REMAINING_TICKS = new HashMap<>();

    private RuneCooldownClientState() {
    }

    /**
     * Example: syncing an id with 3 and then running three counted ticks gives 2, then 1, then
     * removes the entry, after which remainingTicks returns 0.
     */
    public static void sync(String runeId, int remainingTicks) {
        if (remainingTicks <= 0) {
            REMAINING_TICKS.remove(runeId);
        } else {
            REMAINING_TICKS.put(runeId, remainingTicks);
        }
    }

    public static int remainingTicks(String runeId) {
        return REMAINING_TICKS.getOrDefault(runeId, 0);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase keeps it to one decrement per tick rather than two.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // While this check holds nothing counts down, so cooldowns freeze instead of expiring.
        if (minecraft.f_91074_ == null || minecraft.m_91104_()) {
            return;
        }

        // The explicit iterator lets expired entries be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, Integer>> iterator = REMAINING_TICKS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            int remaining = entry.getValue() - 1;
            if (remaining <= 0) {
                iterator.remove();
            } else {
                entry.setValue(remaining);
            }
        }
    }

    @SubscribeEvent
    public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        REMAINING_TICKS.clear();
    }
}
