/*
 * Persists, per dimension, the game tick at which the next champion event and the next boss event
 * are due, plus a per-type flag marking that schedule as a retry. The single instance lives in the
 * overworld's saved-data storage, so all dimensions share one record, and every change marks it
 * dirty so the game writes it back on save. Missing entries read as tick 0 and no retry. Retry
 * flags are only added together with a stored tick and are saved as true-only booleans beside it.
 */
package com.galrebex.eim.championsnbosses;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class ChampionBossTimerData extends SavedData {
    private static final String DATA_NAME = "eim_champions_n_bosses_timers";
    private static final String CHAMPION_KEY = "next_champion_tick";
    private static final String BOSS_KEY = "next_boss_tick";
    private static final String CHAMPION_RETRY_KEY = "champion_retry_pending";
    private static final String BOSS_RETRY_KEY = "boss_retry_pending";
    /**
     * Dimension to per-type next tick; empty inner maps are removed, so a dimension key means at
     * least one stored tick.
     */
    private final Map<ResourceLocation, EnumMap<ChampionBossType, Long>> nextTicks = new HashMap<>();
    /**
     * Dimension to types whose tick is a retry; empty sets are removed, and a type appears here
     * only if it also has a tick in nextTicks.
     */
    private final Map<ResourceLocation, EnumSet<ChampionBossType>> retrySchedules = new HashMap<>();

    /**
     * Loads the existing data from overworld storage or creates an empty instance; the null third
     * factory argument means no data-fixer type is applied on load.
     */
    public static ChampionBossTimerData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(
                ChampionBossTimerData::new,
                ChampionBossTimerData::load,
                null),
            DATA_NAME);
    }

    /**
     * Returns 0 both when nothing is stored and when 0 was stored, so callers cannot tell the two
     * apart.
     */
    public long getNextTick(ResourceLocation dimension, ChampionBossType type) {
        var dimensionTicks = nextTicks.get(dimension);
        return dimensionTicks == null ? 0L : dimensionTicks.getOrDefault(type, 0L);
    }

    /**
     * Plain overload: stores a normal schedule and clears any retry flag for that type.
     */
    public void setNextTick(ResourceLocation dimension, ChampionBossType type, long gameTime) {
        setNextTick(dimension, type, gameTime, false);
    }

    public void setNextTick(ResourceLocation dimension, ChampionBossType type, long gameTime, boolean retry) {
        nextTicks.computeIfAbsent(dimension, ignored -> new EnumMap<>(ChampionBossType.class))
            .put(type, Math.max(0L, gameTime));
        if (retry) {
            retrySchedules.computeIfAbsent(dimension, ignored -> EnumSet.noneOf(ChampionBossType.class)).add(type);
        } else {
            // A non-retry schedule removes the type's retry flag and drops the dimension's set
            // once it becomes empty.
            var retries = retrySchedules.get(dimension);
            if (retries != null) {
                retries.remove(type);
                if (retries.isEmpty()) {
                    retrySchedules.remove(dimension);
                }
            }
        }
        setDirty();
    }

    public boolean isRetryScheduled(ResourceLocation dimension, ChampionBossType type) {
        var retries = retrySchedules.get(dimension);
        return retries != null && retries.contains(type);
    }

    /**
     * Does nothing, and does not mark the data dirty, when no tick is stored; otherwise removes
     * the tick and its retry flag and prunes empty containers.
     */
    public void clearNextTick(ResourceLocation dimension, ChampionBossType type) {
        var dimensionTicks = nextTicks.get(dimension);
        if (dimensionTicks == null || dimensionTicks.remove(type) == null) {
            return;
        }
        if (dimensionTicks.isEmpty()) {
            nextTicks.remove(dimension);
        }
        var retries = retrySchedules.get(dimension);
        if (retries != null) {
            retries.remove(type);
            if (retries.isEmpty()) {
                retrySchedules.remove(dimension);
            }
        }
        setDirty();
    }

    /**
     * Rebuilds both maps from the "dimensions" compound, which has one child per dimension id;
     * keys that fail to parse are skipped and stored ticks are clamped to zero or above.
     */
    private static ChampionBossTimerData load(CompoundTag tag, HolderLookup.Provider provider) {
        ChampionBossTimerData data = new ChampionBossTimerData();
        CompoundTag dimensions = tag.getCompound("dimensions");
        for (String key : dimensions.getAllKeys()) {
            ResourceLocation dimension = ResourceLocation.tryParse(key);
            if (dimension == null) {
                continue;
            }
            CompoundTag saved = dimensions.getCompound(key);
            EnumMap<ChampionBossType, Long> ticks = new EnumMap<>(ChampionBossType.class);
            EnumSet<ChampionBossType> retries = EnumSet.noneOf(ChampionBossType.class);
            if (saved.contains(CHAMPION_KEY)) {
                ticks.put(ChampionBossType.CHAMPION, Math.max(0L, saved.getLong(CHAMPION_KEY)));
                // The retry flag is read only when the matching tick exists; a missing flag reads
                // as false.
                if (saved.getBoolean(CHAMPION_RETRY_KEY)) {
                    retries.add(ChampionBossType.CHAMPION);
                }
            }
            if (saved.contains(BOSS_KEY)) {
                ticks.put(ChampionBossType.BOSS, Math.max(0L, saved.getLong(BOSS_KEY)));
                if (saved.getBoolean(BOSS_RETRY_KEY)) {
                    retries.add(ChampionBossType.BOSS);
                }
            }
            // Dimensions with nothing valid are left out, so the no-empty-container rule still
            // holds after loading.
            if (!ticks.isEmpty()) {
                data.nextTicks.put(dimension, ticks);
            }
            if (!retries.isEmpty()) {
                data.retrySchedules.put(dimension, retries);
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag dimensions = new CompoundTag();
        nextTicks.forEach((dimension, ticks) -> {
            CompoundTag saved = new CompoundTag();
            Long championTick = ticks.get(ChampionBossType.CHAMPION);
            Long bossTick = ticks.get(ChampionBossType.BOSS);
            if (championTick != null) {
                saved.putLong(CHAMPION_KEY, championTick);
            }
            if (bossTick != null) {
                saved.putLong(BOSS_KEY, bossTick);
            }
            var retries = retrySchedules.get(dimension);
            if (retries != null && retries.contains(ChampionBossType.CHAMPION)) {
                saved.putBoolean(CHAMPION_RETRY_KEY, true);
            }
            if (retries != null && retries.contains(ChampionBossType.BOSS)) {
                saved.putBoolean(BOSS_RETRY_KEY, true);
            }
            dimensions.put(dimension.toString(), saved);
        });
        tag.put("dimensions", dimensions);
        return tag;
    }
}
