/*
 * Spawns champion and boss mobs from loaded profiles in three ways: a per-dimension timer, a
 * chance roll on naturally spawned mobs, and a manual summon. Every 20 game ticks the level tick
 * calls tryCategory for each type that has profiles. That path picks a weighted profile, creates
 * the mob, searches for a floor position near a player, applies the profile and adds the mob, then
 * re-arms the persisted timer. Natural spawns are tagged at finalize time and rolled when they
 * join a level. The static attempt maps and debug flag live for one server run and are cleared
 * when it stops.
 */
package com.galrebex.eim.championsnbosses;

import com.galrebex.eim.config.ChampionsNBossesConfig;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.event.EiMTierEvents;
import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.galrebex.eim.trait.TraitInstanceContext;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;

/**
 * Static-only handler. Its public methods are event listeners and command entry points that share
 * the static maps and debug flag below.
 */
public final class ChampionBossSpawnHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Persistent-data key that onFinalizeSpawn sets and onNaturalMobJoin reads and removes, so
     * each tagged mob gets at most one chance roll.
     */
    private static final String NATURAL_SPAWN_TAG = "eim_champion_natural_spawn_pending";
    /**
     * 160 ticks is 8 seconds at 20 ticks per second. addPreparedMob uses it for the glowing effect
     * on bosses.
     */
    private static final int BOSS_GLOW_DURATION_TICKS = 160;
    /**
     * Top of the downward column scan in the Nether, so positions come from below this Y even when
     * the heightmap reports a higher block.
     */
    private static final int NETHER_MAX_SPAWN_Y = 120;
    /**
     * onLevelTick only runs when game time is a multiple of this value. A timer that falls due
     * between checks is served at the next multiple, up to 19 ticks late.
     */
    private static final int SCHEDULER_CHECK_INTERVAL = 20;
    /**
     * Latest automatic result per dimension and type. It is held only in memory and is emptied on
     * server stop and on reloadTimers.
     */
    private static final Map<AttemptKey, LastAutomaticAttempt> LAST_ATTEMPTS = new HashMap<>();
    /**
     * Signature of the last failure sent to operators per key, so an identical failure repeated on
     * each retry is reported only once. It is removed on success and emptied when debug is turned
     * off.
     */
    private static final Map<AttemptKey, String> LAST_REPORTED_FAILURES = new HashMap<>();
    /**
     * Volatile so that a toggle made on one thread is seen by the tick code on another.
     */
    private static volatile boolean debugEnabled = false;

    private ChampionBossSpawnHandler() {}

    /**
     * Profiles must be loaded here before any tick or spawn event can find candidates.
     */
    public static void onServerStarted(ServerStartedEvent event) { ChampionBossProfileManager.reload(event.getServer()); }

    public static void onServerStopped(ServerStoppedEvent event) {
        // Clearing profiles and both maps, and resetting debug, makes the next server start begin
        // from empty state.
        ChampionBossProfileManager.clear();
        LAST_ATTEMPTS.clear();
        LAST_REPORTED_FAILURES.clear();
        debugEnabled = false;
    }

    /** Toggles operator-only automatic spawn diagnostics and returns the new state. */
    public static boolean toggleDebug() {
        debugEnabled = !debugEnabled;
        // Forgetting reported failures means that, once debug is turned on again, the first
        // failure of each key is reported again.
        if (!debugEnabled) LAST_REPORTED_FAILURES.clear();
        // Keeps removal diagnostics in step with this flag.
        ChampionBossRemovalDiagnostics.setDebugEnabled(debugEnabled);
        return debugEnabled;
    }

    public static boolean isDebugEnabled() { return debugEnabled; }

    /** Re-arms every dimension's timers from the current game time and returns how many were re-armed. */
    public static int reloadTimers(MinecraftServer server) {
        ChampionBossTimerData timers = ChampionBossTimerData.get(server);
        int rearmed = 0;
        for (ServerLevel level : server.getAllLevels()) {
            ResourceLocation dimension = level.dimension().location();
            long now = level.getGameTime();
            for (ChampionBossType type : ChampionBossType.values()) {
                // A type with no profiles in this dimension gets its timer cleared and does not
                // count as re-armed.
                if (ChampionBossProfileManager.getProfiles(type, dimension).isEmpty()) {
                    timers.clearNextTick(dimension, type);
                    continue;
                }
                // A pending retry stays a retry and waits the retry interval. Otherwise the full
                // interval applies. For example, at now 1000 with an interval of 24000, the next
                // tick becomes 25000.
                boolean retry = timers.isRetryScheduled(dimension, type);
                int delay = retry ? ChampionsNBossesConfig.COMMON.retryIntervalTicks.get() : interval(type);
                timers.setNextTick(dimension, type, now + delay, retry);
                ++rearmed;
            }
        }
        // Old results no longer match the new timers, so both maps are emptied.
        LAST_ATTEMPTS.clear();
        LAST_REPORTED_FAILURES.clear();
        return rearmed;
    }

    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels, a disabled feature and off-interval ticks all return early. Game time
        // 1234 gives 1234 % 20 = 14 and is skipped, while 1240 passes.
        if (!(event.getLevel() instanceof ServerLevel level) || !ChampionsNBossesConfig.COMMON.enabled.get() || level.getGameTime() % SCHEDULER_CHECK_INTERVAL != 0L) return;
        // Never spend attempts, arm retry cooldowns, or search for locations without players present.
        if (level.players().stream().noneMatch(player -> !player.isSpectator())) return;

        // Only timer-mode champions go through the scheduler; chance-mode champions are rolled in
        // onNaturalMobJoin.
        List<ChampionBossProfile> champions = ChampionBossProfileManager.getProfiles(ChampionBossType.CHAMPION, level.dimension().location()).stream()
                .filter(profile -> profile.spawnMode().equals("timer"))
                .toList();
        if (!champions.isEmpty()) tryCategory(level, ChampionBossType.CHAMPION, champions);

        // Boss profiles are not filtered by spawn mode, so every boss profile in the dimension is
        // a timer candidate.
        List<ChampionBossProfile> bosses = ChampionBossProfileManager.getProfiles(ChampionBossType.BOSS, level.dimension().location());
        if (!bosses.isEmpty()) tryCategory(level, ChampionBossType.BOSS, bosses);
    }

    /** Marks natural, patrol, chunk-generation and structure spawns as candidates for chance-based champions. */
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        MobSpawnType type = event.getSpawnType();
        // The tag is set only on the server and only for these four spawn types, so spawner,
        // command or breeding spawns never become chance champions.
        if (!mob.level().isClientSide() && (type == MobSpawnType.NATURAL || type == MobSpawnType.PATROL || type == MobSpawnType.CHUNK_GENERATION || type == MobSpawnType.STRUCTURE)) mob.getPersistentData().putBoolean(NATURAL_SPAWN_TAG, true);
    }

    /** Rolls spawn_mode=chance champion profiles for a marked mob when it joins the level. */
    public static void onNaturalMobJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Mob mob)) return;
        if (!mob.getPersistentData().getBoolean(NATURAL_SPAWN_TAG)) return;
        // The tag is removed before the config and special-mob checks. A mob that fails any later
        // check is still not rolled again when it rejoins, for example after its chunk reloads.
        mob.getPersistentData().remove(NATURAL_SPAWN_TAG);
        // Mobs that already carry a profile mark are never converted a second time.
        if (!ChampionsNBossesConfig.COMMON.enabled.get() || ChampionBossProfileManager.isSpecialMob(mob)) return;

        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        ResourceLocation biome = level.registryAccess().registryOrThrow(Registries.BIOME).getKey(level.getBiome(mob.blockPosition()).value());
        // Candidates must be chance-mode champions for this exact entity type whose biome rule
        // matches the mob's current block. Unique profiles are dropped while one of them is alive
        // in this level.
        List<ChampionBossProfile> candidates = ChampionBossProfileManager.getProfiles(ChampionBossType.CHAMPION, level.dimension().location()).stream()
                .filter(profile -> profile.spawnMode().equals("chance") && profile.entityId().equals(entityId))
                .filter(profile -> ChampionBossProfileManager.matchesBiome(profile, biome))
                .filter(profile -> !profile.uniquePerDimension() || !isProfileAlive(level, profile.id()))
                .toList();
        // The active-limit check counts champions across all levels, just as the timer path does.
        if (candidates.isEmpty() || atActiveLimit(countActiveMobs(level.getServer(), level, ChampionBossType.CHAMPION), ChampionBossType.CHAMPION)) return;
        ChampionBossProfile profile = chooseWeighted(candidates, level);
        // Two rolls follow. The first is a weighted profile pick, and the second must come in
        // under that profile's spawnChance. With a spawnChance of 0.05, a draw of 0.049 converts
        // the mob and a draw of 0.05 does not. A chance of 1 or more always passes, and 0 or less
        // never does.
        if (profile == null || level.random.nextDouble() >= profile.spawnChance()) return;

        // The mob is already joining the level, so it is converted in place rather than passed to
        // addPreparedMob.
        applyProfile(mob, profile);
        if (ChampionsNBossesConfig.COMMON.autoAggro.get()) findNearestPlayer(level, mob).ifPresent(mob::setTarget);
        announceSpawn(level, mob, profile);
    }

    /**
     * Runs one scheduler step for one type in one level. Every failure branch re-arms the timer
     * with the retry interval and the retry flag, and records a reason. Only a successful add
     * re-arms the full interval.
     */
    private static void tryCategory(ServerLevel level, ChampionBossType type, List<ChampionBossProfile> candidates) {
        long now = level.getGameTime();
        ChampionBossTimerData timers = ChampionBossTimerData.get(level.getServer());
        ResourceLocation dimension = level.dimension().location();
        long nextTick = timers.getNextTick(dimension, type);
        // A next tick of zero means the timer is not yet armed. The first check arms it a full
        // interval ahead without spawning: at now 2000 with an interval of 12000, the first
        // attempt comes at 14000.
        if (nextTick == 0L) {
            timers.setNextTick(dimension, type, now + interval(type));
            return;
        }
        if (now < nextTick) return;

        ActiveMobCounts activeCounts = countActiveMobs(level.getServer(), level, type);
        // Manual summons count toward the limit because countActiveMobs looks at every marked mob.
        if (atActiveLimit(activeCounts, type)) {
            timers.setNextTick(dimension, type, now + ChampionsNBossesConfig.COMMON.retryIntervalTicks.get(), true);
            recordAttempt(level, type, null, activeLimitReason(activeCounts, type));
            return;
        }

        // Unique profiles are filtered here, just before the pick, so the list reflects mobs alive
        // at this moment.
        List<ChampionBossProfile> available = candidates.stream()
                .filter(profile -> !profile.uniquePerDimension() || !isProfileAlive(level, profile.id()))
                .toList();
        ChampionBossProfile profile = chooseWeighted(available, level);
        // chooseWeighted returns null both for an empty list (sum 0) and for a non-positive weight
        // sum. The reason text tells the two cases apart by checking for an empty list.
        if (profile == null) {
            String reason = available.isEmpty()
                    ? "Bloqueado: todos los perfiles elegibles están limitados por unique_per_dimension."
                    : "Bloqueado: la suma de rarity_weight de los perfiles elegibles no es positiva.";
            timers.setNextTick(dimension, type, now + ChampionsNBossesConfig.COMMON.retryIntervalTicks.get(), true);
            recordAttempt(level, type, null, reason);
            return;
        }
        // Null when the profile's entity type does not create a Mob.
        Mob mob = createMob(level, profile);
        if (mob == null) {
            LOGGER.warn("[EiM] El perfil {} no pudo crear un mob de tipo {}.", profile.id(), profile.entityId());
            timers.setNextTick(dimension, type, now + ChampionsNBossesConfig.COMMON.retryIntervalTicks.get(), true);
            recordAttempt(level, type, profile.id(), "Error: no se pudo crear la entidad " + profile.entityId() + ".");
            return;
        }

        // The search moves the mob to candidate spots. The mob has not been added to the level
        // yet, so it is discarded on failure.
        BlockPos spawnPosition = findSpawnPosition(level, mob, profile);
        if (spawnPosition == null) {
            mob.discard();
            boolean hasPlayer = level.players().stream().anyMatch(player -> !player.isSpectator());
            // The no-player message applies only if every player left or turned spectator.
            // Otherwise the reason quotes the configured number of attempts.
            String reason = !hasPlayer
                    ? "Sin intento de posición: no hay jugadores no espectadores en esta dimensión."
                    : "No se encontró posición segura en " + ChampionsNBossesConfig.COMMON.safePositionAttempts.get()
                            + " intentos; revisa chunks cargados, biome, suelo y colisiones.";
            timers.setNextTick(dimension, type, now + ChampionsNBossesConfig.COMMON.retryIntervalTicks.get(), true);
            recordAttempt(level, type, profile.id(), reason);
            return;
        }
        // Centres the mob on the block and gives it a random yaw from 0 to 360 degrees.
        mob.moveTo(spawnPosition.getX() + 0.5D, spawnPosition.getY(), spawnPosition.getZ() + 0.5D,
                level.random.nextFloat() * 360.0F, 0.0F);
        // Must run before addPreparedMob, which reads the mob's type from the mark that
        // applyProfile sets in order to decide on the boss glow.
        applyProfile(mob, profile);
        if (!addPreparedMob(level, mob, profile)) {
            timers.setNextTick(dimension, type, now + ChampionsNBossesConfig.COMMON.retryIntervalTicks.get(), true);
            recordAttempt(level, type, profile.id(), "Error: Minecraft rechazó la entidad al añadirla al mundo.");
            return;
        }
        // Success re-arms the full interval through the overload without a retry flag.
        timers.setNextTick(dimension, type, now + interval(type));
        recordAttempt(level, type, profile.id(), "Aparición correcta en " + spawnPosition.getX() + ", "
                + spawnPosition.getY() + ", " + spawnPosition.getZ() + ".");
        LOGGER.info("[EiM] Apareció {} ({}) en {}.", profile.id(), type.id(), dimension);
    }

    /** Result summary of the latest automatic attempt for a dimension and type. */
    public record LastAutomaticAttempt(long gameTime, String profileId, String result) {}

    /**
     * Always stores the result. Operator messages go out only while debug is on, and a result
     * counts as a success only when its text starts with "Aparición correcta", so success messages
     * must keep that prefix.
     */
    private static void recordAttempt(ServerLevel level, ChampionBossType type, String profileId, String result) {
        long now = level.getGameTime();
        AttemptKey key = new AttemptKey(level.dimension().location(), type);
        LAST_ATTEMPTS.put(key, new LastAutomaticAttempt(now, profileId, result));
        if (result.startsWith("Aparición correcta")) {
            LAST_REPORTED_FAILURES.remove(key);
            if (!debugEnabled) return;
            long nextTick = ChampionBossTimerData.get(level.getServer()).getNextTick(level.dimension().location(), type);
            // Clamped at zero in case the stored next tick already lies in the past.
            long interval = Math.max(0L, nextTick - now);
            String intervalConfig = type == ChampionBossType.CHAMPION ? "champion_interval_ticks" : "boss_interval_ticks";
            String message = "[EiM Debug] APARICIÓN AUTOMÁTICA EXITOSA de " + type.id() + ": perfil " + profileId
                    + " en " + level.dimension().location() + " (tick " + now + "). Próximo intento programado en "
                    + interval + " ticks (" + String.format(Locale.ROOT, "%.1f s", interval / 20.0D)
                    + "), según " + intervalConfig + ".";
            reportDebugToOperators(level, message);
            return;
        }
        if (!debugEnabled) return;

        // The signature joins profile and reason. A null profile becomes an empty string, so the
        // same blocked reason gives the same signature each retry.
        String signature = (profileId == null ? "" : profileId) + "|" + result;
        // Map.put returns the previous value, so a match means this exact failure was already
        // reported for the key and is skipped.
        if (signature.equals(LAST_REPORTED_FAILURES.put(key, signature))) return;
        long nextTick = ChampionBossTimerData.get(level.getServer()).getNextTick(level.dimension().location(), type);
        long retryIn = Math.max(0L, nextTick - now);
        String profile = profileId == null ? "sin perfil seleccionado" : "perfil " + profileId;
        String message = "[EiM Debug] Falló/bloqueó el intento automático de " + type.id() + " en "
                + level.dimension().location() + " (tick " + now + "), " + profile + ": " + result
                + " Próximo intento programado en " + retryIn + " ticks ("
                + String.format(Locale.ROOT, "%.1f s", retryIn / 20.0D) + "), según retry_interval_ticks.";
        reportDebugToOperators(level, message);
    }

    private static void reportDebugToOperators(ServerLevel level, String message) {
        LOGGER.info(message);
        Component component = Component.literal(message);
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            // Permission level 2 limits the chat copy to operators. The log line goes out
            // regardless.
            if (player.hasPermissions(Commands.LEVEL_GAMEMASTERS)) player.sendSystemMessage(component);
        }
    }

    /** Returns the latest timer result available only for the running server lifetime. */
    public static LastAutomaticAttempt getLastAutomaticAttempt(ResourceLocation dimension, ChampionBossType type) {
        // Null when this dimension and type have had no automatic attempt since the server started
        // or since reloadTimers.
        return LAST_ATTEMPTS.get(new AttemptKey(dimension, type));
    }

    /**
     * Record equality on dimension and type makes this usable as a map key.
     */
    private record AttemptKey(ResourceLocation dimension, ChampionBossType type) {}

    /** Manually summons a profile at the given position; returns null if the mob could not be created or added. */
    public static Mob summonProfile(ServerLevel level, ChampionBossProfile profile, Vec3 position, float yaw, float pitch) {
        // Uses the same create, apply and add steps as the timer, but at the caller's position.
        // There is no floor or collision search, no active-limit check and no timer or attempt
        // record.
        Mob mob = createMob(level, profile);
        if (mob == null) return null;
        mob.moveTo(position.x, position.y, position.z, yaw, pitch);
        applyProfile(mob, profile);
        if (!addPreparedMob(level, mob, profile)) return null;
        LOGGER.info("[EiM] Invocado manualmente el perfil {} ({}) en {}.", profile.fileName(), profile.type().id(), level.dimension().location());
        return mob;
    }

    private static boolean addPreparedMob(ServerLevel level, Mob mob, ChampionBossProfile profile) {
        // A rejected entity is discarded so the half-prepared mob is not left behind.
        if (!level.addFreshEntity(mob)) {
            mob.discard();
            return false;
        }
        // Bosses glow for eight seconds in their tier colour. Champions get neither effect here.
        if (ChampionBossProfileManager.getType(mob) == ChampionBossType.BOSS) {
            mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, BOSS_GLOW_DURATION_TICKS));
            ChampionBossGlowColorHandler.applyTierColor(mob);
        }
        // Runs after the add so the mob already exists on the server when tracking clients are
        // synced.
        EiMNetwork.syncToTracking(mob);
        // The target is the nearest non-spectator in this level, if there is one.
        if (ChampionsNBossesConfig.COMMON.autoAggro.get()) findNearestPlayer(level, mob).ifPresent(mob::setTarget);
        announceSpawn(level, mob, profile);
        return true;
    }

    private static void announceSpawn(ServerLevel level, Mob mob, ChampionBossProfile profile) {
        if (!ChampionsNBossesConfig.COMMON.announcementsEnabled.get()) return;
        int range = ChampionsNBossesConfig.COMMON.announcementRange.get();
        // The product is computed in double, so a large configured range cannot overflow int. A
        // range of 64 gives 4096.
        double rangeSqr = (double) range * range;
        boolean champion = profile.type() == ChampionBossType.CHAMPION;
        MutableComponent message;
        if (champion) {
            message = Component.literal("Una presencia poderosa se ha manifestado cerca de ti...");
            message.withStyle(ChampionBossGlowColorHandler.getTierTextColor(mob));
        } else {
            message = buildBossAnnouncement(mob, profile);
        }
        // Champions play no sound. Bosses pick one sound per announcement, shared by every
        // listener in range.
        SoundEvent sound = champion ? null : BuiltInRegistries.SOUND_EVENT
                .getOptional(getAnnouncementSoundId(level)).orElse(null);
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(mob) > rangeSqr) continue;
            // The second argument sends boss announcements to the action bar and champion ones to
            // chat. Only players in this level within range receive them.
            player.displayClientMessage(message, !champion);
            if (sound != null) {
                player.playNotifySound(sound, SoundSource.HOSTILE,
                        ChampionsNBossesConfig.COMMON.announcementSoundVolume.get().floatValue(), 1.0F);
            }
        }
    }

    /** Builds the boss announcement, replacing {boss_name} and {name} with the tier-colored names. */
    private static MutableComponent buildBossAnnouncement(Mob mob, ChampionBossProfile profile) {
        // The colour may be null, and coloredAnnouncementName then leaves the name unstyled.
        Integer tierColor = ChampionBossGlowColorHandler.getTierTextColor(mob).getColor();
        String fullName = mob.getDisplayName().getString();
        // Set by applyProfile. An absent key reads as an empty string.
        String selectedName = mob.getPersistentData().getString("eim_champions_n_bosses_selected_name");
        // A blank custom text falls back to the translation key with the full display name.
        if (profile.announcement().isBlank()) {
            return Component.translatable("eim.champions_n_bosses.announce.boss", coloredAnnouncementName(fullName, tierColor));
        }

        MutableComponent message = Component.empty();
        // Splits the text at each placeholder. For "Beware {name}!" this gives the literal "Beware
        // ", the coloured selected name, then the literal "!". Text with no placeholders comes out
        // as a single literal.
        Matcher matcher = Pattern.compile("\\{boss_name\\}|\\{name\\}").matcher(profile.announcement());
        int position = 0;
        while (matcher.find()) {
            message.append(Component.literal(profile.announcement().substring(position, matcher.start())));
            // {name} uses the stored selected name, while {boss_name} uses the mob's full display
            // name.
            message.append(coloredAnnouncementName(matcher.group().equals("{name}") ? selectedName : fullName, tierColor));
            position = matcher.end();
        }
        return message.append(Component.literal(profile.announcement().substring(position)));
    }

    private static MutableComponent coloredAnnouncementName(String name, Integer color) {
        MutableComponent component = Component.literal(name);
        if (color != null) {
            component.withStyle(style -> style.withColor(color));
        }
        return component;
    }

    private static ResourceLocation getAnnouncementSoundId(ServerLevel level) {
        // Entries that fail to parse or name an unregistered sound are dropped. An empty result
        // falls back to the wither spawn sound.
        List<ResourceLocation> sounds = ChampionsNBossesConfig.COMMON.announcementSoundPool.get().stream()
                .map(ResourceLocation::tryParse)
                .filter(Objects::nonNull)
                .filter(id -> BuiltInRegistries.SOUND_EVENT.getOptional(id).isPresent())
                .toList();
        return sounds.isEmpty() ? SoundEvents.WITHER_SPAWN.getLocation()
                : sounds.get(level.random.nextInt(sounds.size()));
    }

    private static Mob createMob(ServerLevel level, ChampionBossProfile profile) {
        Entity entity = BuiltInRegistries.ENTITY_TYPE.get(profile.entityId()).create(level);
        // The instanceof test also yields null when create returns null.
        return entity instanceof Mob mob ? mob : null;
    }

    /**
     * Marks the mob with the profile and applies its EiM tier, level, traits, equipment and name.
     * Repeated traits are flagged in the persistent data.
     */
    private static void applyProfile(Mob mob, ChampionBossProfile profile) {
        // The mark comes first because the active counts, the unique checks and addPreparedMob all
        // identify the mob by it.
        ChampionBossProfileManager.markSpecialMob(mob, profile);
        EiMMobData data = mob.getData(EiMData.MOB_DATA);
        // Stores the tier as the lowercased display name from that material's config.
        String tier = EiMConfig.COMMON.getMaterialConfig(profile.tier()).displayName.get().toLowerCase(Locale.ROOT);
        data.setMaterialCategory(tier);
        data.setRomanLevel(profile.level());
        data.setActiveTraits(profile.traits());
        data.setProcessed(true);
        // The flag is written only when traits repeat, and a mob with distinct traits is left
        // unflagged.
        if (hasRepeatedTraits(profile.traits())) {
            mob.getPersistentData().putBoolean("eim_custom_summon_trait_stacks", true);
        }
        // Each trait instance is attached with the profile level. Trait ids not found in the
        // registry are skipped.
        TraitInstanceContext.forEach(mob, profile.traits(), (traitId, instance) -> EiMTraitRegistry.get(traitId)
                .ifPresent(trait -> trait.onAttach(mob, profile.level())));
        EiMTierEvents.applyTierEffects(mob, EiMConfig.COMMON.getMaterialConfig(profile.tier()), profile.level());

        profile.equipment().forEach((slot, equipment) -> {
            // The stack is copied so mobs never share the profile's own item stack.
            mob.setItemSlot(slot, equipment.stack().copy());
            mob.setDropChance(slot, equipment.dropChance());
        });
        ChampionBossProfileManager.ProfileName selectedName = ChampionBossProfileManager.chooseDisplayName(profile, mob.getRandom());
        mob.getPersistentData().putString("eim_champions_n_bosses_selected_name", selectedName.selectedName());
        String displayName = selectedName.displayName();
        // A blank display name clears any existing custom name and hides it.
        if (!displayName.isBlank()) {
            mob.setCustomName(Component.literal(displayName));
            mob.setCustomNameVisible(true);
        } else {
            mob.setCustomName(null);
            mob.setCustomNameVisible(false);
        }
    }

    private static boolean hasRepeatedTraits(List<String> traits) {
        // Duplicates shrink the set: [a, b, a] has size 3 against a set of size 2, which gives
        // true.
        return traits.size() != new HashSet<>(traits).size();
    }

    /**
     * Searches around a random non-spectator player for a loaded, sturdy floor position in a matching biome
     * where the mob's bounding box has no collisions.
     */
    private static BlockPos findSpawnPosition(ServerLevel level, Mob mob, ChampionBossProfile profile) {
        List<? extends Player> players = level.players().stream().filter(player -> !player.isSpectator()).toList();
        // The anchor is a random non-spectator player, so the search centres on a different player
        // on each attempt.
        Player anchor = players.isEmpty() ? null : players.get(level.random.nextInt(players.size()));
        if (anchor == null) return null;
        int configuredMin = ChampionsNBossesConfig.COMMON.minDistanceFromPlayer.get();
        int configuredMax = ChampionsNBossesConfig.COMMON.maxDistanceFromPlayer.get();
        // Swapped config values still work: a minimum of 48 and a maximum of 24 search from 24 to
        // 48.
        int minDistance = Math.min(configuredMin, configuredMax);
        int maxDistance = Math.max(configuredMin, configuredMax);
        BlockPos center = anchor == null ? level.getSharedSpawnPos() : anchor.blockPosition();
        int attempts = ChampionsNBossesConfig.COMMON.safePositionAttempts.get();
        for (int attempt = 0; attempt < attempts; ++attempt) {
            double angle = level.random.nextDouble() * Math.PI * 2.0D;
            // Distance lies in [min, max + 1). With min 24 and max 48 it spans 24 up to but not
            // including 49 blocks before rounding.
            double distance = minDistance + level.random.nextDouble() * (maxDistance - minDistance + 1.0D);
            int x = center.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = center.getZ() + (int) Math.round(Math.sin(angle) * distance);
            // The probe only tells whether the column's chunk is loaded, so the Y chosen does not
            // matter.
            BlockPos chunkProbe = new BlockPos(x, level.getMinBuildHeight(), z);
            if (ChampionsNBossesConfig.COMMON.onlyUseLoadedChunks.get() && !level.hasChunkAt(chunkProbe)) continue;

            // The heightmap gives the first free block above the top solid non-leaf block, which
            // is where the mob's feet would go.
            BlockPos heightmapPosition = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
            // Skips columns whose height sits at a build limit, and skips everything when the
            // profile does not list this dimension.
            if (heightmapPosition.getY() <= level.getMinBuildHeight() || heightmapPosition.getY() >= level.getMaxBuildHeight()
                    || !profile.dimensions().contains(level.dimension().location())) continue;
            // In the Nether, scan the whole column downwards from a capped height instead of only the surface.
            boolean nether = level.dimension().equals(Level.NETHER);
            // Outside the Nether only the surface Y is tried. In the Nether, a heightmap Y of 128
            // gives a scan from 120 down to one above the minimum build height.
            int highestY = nether ? Math.min(heightmapPosition.getY(), NETHER_MAX_SPAWN_Y) : heightmapPosition.getY();
            int lowestY = nether ? level.getMinBuildHeight() + 1 : highestY;

            for (int y = highestY; y >= lowestY; --y) {
                BlockPos position = new BlockPos(x, y, z);
                // Both the feet block and the floor block below must be in loaded chunks.
                if (!level.hasChunkAt(position) || !level.hasChunkAt(position.below())) continue;
                ResourceLocation biome = level.registryAccess().registryOrThrow(Registries.BIOME).getKey(level.getBiome(position).value());
                // The biome is checked at each candidate block, not at the anchor player.
                if (!ChampionBossProfileManager.matchesBiome(profile, biome)) continue;
                BlockPos floorPosition = position.below();
                BlockState floor = level.getBlockState(floorPosition);
                // The floor needs a full sturdy top face, so slabs, fences and air are rejected.
                if (!floor.isFaceSturdy(level, floorPosition, Direction.UP)) continue;

                // The mob is placed at the candidate so its bounding box can be tested there for
                // collisions.
                mob.moveTo(position.getX() + 0.5D, position.getY(), position.getZ() + 0.5D, 0.0F, 0.0F);
                if (!level.noCollision(mob, mob.getBoundingBox())) continue;
                return position;
            }
        }
        return null;
    }

    private static Optional<Player> findNearestPlayer(ServerLevel level, Mob mob) {
        Player nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Player player : level.players()) {
            if (player.isSpectator()) continue; // Spectators may never be selected as a spawn's target.
            double distance = player.distanceToSqr(mob);
            if (distance < nearestDistance) {
                nearest = player;
                nearestDistance = distance;
            }
        }
        return Optional.ofNullable(nearest);
    }

    private static ChampionBossProfile chooseWeighted(List<ChampionBossProfile> candidates, ServerLevel level) {
        // A cumulative pick: with weights 1 and 3 the total is 4. A roll of 2.5 becomes 1.5 after
        // the first profile and -1.5 after the second, so the second is chosen.
        double totalWeight = candidates.stream().mapToDouble(ChampionBossProfile::rarityWeight).sum();
        if (totalWeight <= 0.0D) return null;

        double roll = level.random.nextDouble() * totalWeight;
        for (ChampionBossProfile profile : candidates) {
            roll -= profile.rarityWeight();
            if (roll < 0.0D) return profile;
        }
        // Reached only when rounding leaves the roll at or above zero after every subtraction, and
        // then the last candidate is returned.
        return candidates.get(candidates.size() - 1);
    }

    private static ActiveMobCounts countActiveMobs(MinecraftServer server, ServerLevel level, ChampionBossType type) {
        int globalCount = 0;
        int dimensionCount = 0;
        for (ServerLevel serverLevel : server.getAllLevels()) {
            // Scans every entity in every level on each call, counting live marked mobs of the
            // given type, summoned ones included.
            for (Entity entity : serverLevel.getAllEntities()) {
                if (!(entity instanceof Mob mob) || !mob.isAlive()) continue;
                if (ChampionBossProfileManager.isSpecialMob(mob) && ChampionBossProfileManager.getType(mob) == type) {
                    ++globalCount;
                    if (serverLevel == level) ++dimensionCount;
                }
            }
        }
        return new ActiveMobCounts(globalCount, dimensionCount);
    }

    private static boolean atActiveLimit(ActiveMobCounts counts, ChampionBossType type) {
        int globalLimit = type == ChampionBossType.CHAMPION
                ? ChampionsNBossesConfig.COMMON.maxActiveChampionsGlobal.get()
                : ChampionsNBossesConfig.COMMON.maxActiveBossesGlobal.get();
        int dimensionLimit = type == ChampionBossType.CHAMPION
                ? ChampionsNBossesConfig.COMMON.maxActiveChampionsPerDimension.get()
                : ChampionsNBossesConfig.COMMON.maxActiveBossesPerDimension.get();
        // A limit of zero or less disables that check. Otherwise reaching the limit blocks, so a
        // limit of 2 blocks once 2 are alive.
        return (globalLimit > 0 && counts.globalCount() >= globalLimit)
                || (dimensionLimit > 0 && counts.dimensionCount() >= dimensionLimit);
    }

    private static String activeLimitReason(ActiveMobCounts counts, ChampionBossType type) {
        // Reports the same active-mob counts that atActiveLimit checked.
        int globalLimit = type == ChampionBossType.CHAMPION
                ? ChampionsNBossesConfig.COMMON.maxActiveChampionsGlobal.get()
                : ChampionsNBossesConfig.COMMON.maxActiveBossesGlobal.get();
        int dimensionLimit = type == ChampionBossType.CHAMPION
                ? ChampionsNBossesConfig.COMMON.maxActiveChampionsPerDimension.get()
                : ChampionsNBossesConfig.COMMON.maxActiveBossesPerDimension.get();
        return "Bloqueado por límite de mobs activos: dimensión " + counts.dimensionCount() + "/"
                + formatLimit(dimensionLimit) + ", global " + counts.globalCount() + "/" + formatLimit(globalLimit)
                + ". Los mobs invocados manualmente también cuentan.";
    }

    private static String formatLimit(int limit) {
        // Only zero is shown as unlimited; negative limits print as their number.
        return limit == 0 ? "sin límite" : Integer.toString(limit);
    }

    private record ActiveMobCounts(int globalCount, int dimensionCount) {}

    private static int interval(ChampionBossType type) {
        // Chooses between the champion and boss interval settings from the config.
        return type == ChampionBossType.CHAMPION
                ? ChampionsNBossesConfig.COMMON.championIntervalTicks.get()
                : ChampionsNBossesConfig.COMMON.bossIntervalTicks.get();
    }

    /**
     * Checks only the given level, so unique_per_dimension allows one live copy of a profile in
     * each dimension.
     */
    private static boolean isProfileAlive(ServerLevel level, String profileId) {
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Mob mob && mob.isAlive() && ChampionBossProfileManager.isSpecialMob(mob)
                    && profileId.equals(ChampionBossProfileManager.getProfileId(mob))) return true;
        }
        return false;
    }
}
