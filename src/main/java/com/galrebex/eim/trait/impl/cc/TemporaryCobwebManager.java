/*
 * Places cobwebs that remove themselves. Each placement records an expiry game time under its
 * level, and the per-level tick handler clears webs whose time has passed. onUnload clears a
 * level's webs and drops its entries when that level unloads.
 */
package com.galrebex.eim.trait.impl.cc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class TemporaryCobwebManager {
    
    private static final Map<Level, Map<BlockPos, Long>> COBWEBS = new ConcurrentHashMap<>();

    private TemporaryCobwebManager() {}

    public static boolean place(Level level, BlockPos position, int ticks) {
        if (!level.isClientSide && level.getBlockState(position).isAir()) {
            // An immutable copy is stored, so the map key cannot change if the caller passed a
            // mutable position.
            BlockPos pos = position.immutable();
            if (level.setBlock(pos, Blocks.COBWEB.defaultBlockState(), 3)) {
                COBWEBS.computeIfAbsent(level, k -> new ConcurrentHashMap<>())
                       .put(pos, level.getGameTime() + Math.max(1, ticks));
                return true;
            }
        }
        return false;
    }

    public static void onServerTick(LevelTickEvent.Post event) {
        if (event.getLevel().isClientSide()) return;
        Map<BlockPos, Long> webs = COBWEBS.get(event.getLevel());
        if (webs == null || webs.isEmpty()) return;

        long time = event.getLevel().getGameTime();
        webs.entrySet().removeIf(entry -> {
            if (time > entry.getValue()) {
                BlockPos pos = entry.getKey();
                // The block is cleared only if it is still a cobweb, so anything placed there
                // since is left alone.
                if (event.getLevel().getBlockState(pos).is(Blocks.COBWEB)) {
                    event.getLevel().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
                return true;
            }
            return false;
        });

        if (webs.isEmpty()) {
            // The two-argument remove drops the entry only if the level still maps to this same
            // inner map.
            COBWEBS.remove(event.getLevel(), webs);
        }
    }

    public static void onUnload(LevelEvent.Unload event) {
        // Clearing this stops the static map from holding on to the unloaded level. Its webs that
        // are still cobwebs are removed first, so none is saved with the level.
        Map<BlockPos, Long> webs = COBWEBS.remove(event.getLevel());
        if (webs != null) webs.keySet().forEach(pos -> {
            if (event.getLevel().getBlockState(pos).is(Blocks.COBWEB)) event.getLevel().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        });
    }
}
