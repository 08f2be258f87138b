/*
 * Keeps a short per-dimension history of why boss-type special mobs left a server level, and can
 * report each departure to operators. While debugging is on, the despawn-check hook stores the
 * event result keyed by mob UUID together with the game tick. The leave-level hook consumes that
 * entry, builds a one-line description, and pushes it onto the dimension's history. If debugging
 * is on, it also logs the line and messages operators. Server start and stop both reset all shared
 * static state and switch debugging off.
 */
package com.galrebex.eim.championsnbosses;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.slf4j.Logger;

public final class ChampionBossRemovalDiagnostics {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Maximum records kept per dimension; older ones are dropped by onBossLeaveLevel.
     */
    private static final int HISTORY_LIMIT_PER_DIMENSION = 5;
    /**
     * Dimension id to removal descriptions, newest first; filled on every boss leave whether or
     * not debugging is on.
     */
    private static final Map<ResourceLocation, Deque<BossRemovalRecord>> RECENT_REMOVALS = new HashMap<>();
    /**
     * Latest despawn-event result per mob UUID, written only while debugging is on and removed
     * when that mob leaves a level.
     */
    private static final Map<UUID, DespawnHookObservation> DESPAWN_HOOK_RESULTS = new HashMap<>();
    private static volatile boolean debugEnabled;

    private ChampionBossRemovalDiagnostics() {
    }

    /**
     * Turning debugging off drops any pending despawn observations, so removals after that report
     * the no-capture text.
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        if (!enabled) {
            DESPAWN_HOOK_RESULTS.clear();
        }
    }

    /**
     * Returns an immutable snapshot in newest-first order, or an empty list for a dimension with
     * no recorded removals; later removals do not change a list already returned.
     */
    public static List<BossRemovalRecord> getRecentRemovals(ResourceLocation dimension) {
        Deque<BossRemovalRecord> removals = RECENT_REMOVALS.get(dimension);
        return removals == null ? List.of() : List.copyOf(removals);
    }

    /**
     * Start and stop both reset the history, the observations and the debug flag, so nothing
     * carries over between server sessions in the same process.
     */
    public static void onServerStarted(ServerStartedEvent event) {
        RECENT_REMOVALS.clear();
        DESPAWN_HOOK_RESULTS.clear();
        debugEnabled = false;
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        RECENT_REMOVALS.clear();
        DESPAWN_HOOK_RESULTS.clear();
        debugEnabled = false;
    }

    /**
     * Only boss profile mobs in a server level are recorded; a later observation for the same UUID
     * replaces the earlier one.
     */
    public static void onBossDespawnCheck(MobDespawnEvent event) {
        if (!debugEnabled) {
            return;
        }
        Mob mob = event.getEntity();
        if (!isProfileBoss(mob) || !(mob.level() instanceof ServerLevel level)) {
            return;
        }
        DESPAWN_HOOK_RESULTS.put(
            mob.getUUID(),
            new DespawnHookObservation(level.getGameTime(), event.getResult()));
    }

    public static void onBossLeaveLevel(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
            || !(event.getEntity() instanceof Mob mob)
            || !isProfileBoss(mob)) {
            return;
        }

        // A null reason is reported as UNKNOWN by describeRemoval.
        Entity.RemovalReason reason = mob.getRemovalReason();
        // The observation is removed whether or not it is used, so each one is consumed at most
        // once.
        DespawnHookObservation hook = DESPAWN_HOOK_RESULTS.remove(mob.getUUID());
        // An observation only counts if it was taken on the same game tick as the removal; a
        // despawn check at tick 1000 explains a leave at tick 1000 but not one at tick 1001.
        boolean hookObservedThisTick = hook != null && hook.gameTime() == level.getGameTime();
        // The current debug flag is passed so that a missing observation can be told apart from
        // debugging having been off.
        String description = describeRemoval(level, mob, reason, hookObservedThisTick ? hook : null, debugEnabled);
        ResourceLocation dimension = level.dimension().location();
        Deque<BossRemovalRecord> removals = RECENT_REMOVALS.computeIfAbsent(dimension, ignored -> new ArrayDeque<>());
        removals.addFirst(new BossRemovalRecord(level.getGameTime(), description));
        // New records go to the front, so trimming from the back drops the oldest; with five
        // stored, adding a sixth leaves five.
        while (removals.size() > HISTORY_LIMIT_PER_DIMENSION) {
            removals.removeLast();
        }
        // History is always kept; only the log line and the operator chat depend on debugging.
        if (debugEnabled) {
            reportToOperators(level, "[EiM Debug] Salida de boss: dimensión=" + dimension + " · " + description);
        }
    }

    /**
     * A boss here is a special mob whose profile type is BOSS; champions are ignored.
     */
    private static boolean isProfileBoss(Mob mob) {
        return ChampionBossProfileManager.isSpecialMob(mob)
            && ChampionBossProfileManager.getType(mob) == ChampionBossType.BOSS;
    }

    private static String describeRemoval(
        ServerLevel level,
        Mob mob,
        Entity.RemovalReason reason,
        DespawnHookObservation hook,
        boolean debugWasEnabled) {
        // Switching on the reason's name with a default means a null or any other reason falls
        // through to the UNKNOWN text.
        String reasonText = switch (reason == null ? "UNKNOWN" : reason.name()) {
            case "KILLED" -> "KILLED (murió)";
            case "DISCARDED" -> "DISCARDED (eliminado sin muerte; puede ser un despawn)";
            case "UNLOADED_TO_CHUNK" -> "UNLOADED_TO_CHUNK (descargado y guardado en chunk; no es despawn)";
            case "UNLOADED_WITH_PLAYER" -> "UNLOADED_WITH_PLAYER (retirado con un jugador; no confirma despawn)";
            case "CHANGED_DIMENSION" -> "CHANGED_DIMENSION (cambió de dimensión)";
            default -> "UNKNOWN (razón de retirada no disponible)";
        };
        String hookText = "no aplica";
        // The despawn hook text applies only to DISCARDED; every other reason reports "no aplica".
        if (reason == Entity.RemovalReason.DISCARDED) {
            if (hook == null) {
                hookText = debugWasEnabled
                    ? "sin evento observado ese tick (posible rama peaceful o discard externo)"
                    : "sin captura; /eim debug estaba apagado";
            } else {
                hookText = switch (hook.result()) {
                    case ALLOW -> "ALLOW (se observó que un listener de Forge aprobó el despawn forzado)";
                    case DENY -> "DENY (este descarte vino de otra ruta)";
                    case DEFAULT -> "DEFAULT (se evaluaron reglas vanilla; otro código también puede llamar discard)";
                };
            }
        }

        // A negative maximum distance makes the vanilla search unlimited, so any player in the
        // level can be reported.
        Player nearest = level.getNearestPlayer(mob, -1.0);
        String playerText;
        if (nearest == null) {
            playerText = "ninguno";
        } else {
            String gameMode = nearest.isCreative() ? "creativo" : "supervivencia/aventura";
            playerText = nearest.getName().getString()
                + " (" + gameMode + (nearest.isCreative() ? "; cuenta para proximidad vanilla" : "")
                + ", " + String.format(Locale.ROOT, "%.1f", mob.distanceTo(nearest)) + " bloques)";
        }

        String displayName = mob.getDisplayName().getString();
        String uuid = mob.getUUID().toString();
        // Keeps the first 8 characters of the UUID string, which is its first hyphen-separated
        // group.
        String shortUuid = uuid.substring(0, 8);
        return "tick=" + level.getGameTime()
            + " · perfil=" + ChampionBossProfileManager.getProfileId(mob)
            + " · nombre=" + displayName
            + " · id=" + shortUuid
            + " · motivo=" + reasonText
            + " · AllowDespawn=" + hookText
            + " · jugador más cercano=" + playerText
            + " · umbrales de entidad=" + mob.getType().getCategory().getNoDespawnDistance()
                + "/" + mob.getType().getCategory().getDespawnDistance()
                + " bloques (cercanía/lejanía)"
            + " · dificultad=" + level.getDifficulty().name().toLowerCase(Locale.ROOT)
            + " · posición=" + mob.blockPosition().toShortString();
    }

    /**
     * Writes the message to the server log and sends it to every online player on the server with
     * permission level 2 or higher, not just players in this level.
     */
    private static void reportToOperators(ServerLevel level, String message) {
        LOGGER.info(message);
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.hasPermissions(Commands.LEVEL_GAMEMASTERS)) {
                player.sendSystemMessage(Component.literal(message));
            }
        }
    }

    /**
     * Game tick and result of one observed despawn check.
     */
    private record DespawnHookObservation(long gameTime, MobDespawnEvent.Result result) {
    }

    /**
     * One history entry: the game time of the removal and its formatted description.
     */
    public record BossRemovalRecord(long gameTime, String description) {
    }
}
