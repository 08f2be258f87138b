/*
 * Keeps the client's copy of a mob's attached data and persistent flags in step with the server.
 * The server sends a snapshot when a player starts tracking a mob or when syncToTracking is
 * called. The client applies it to the matching entity, or queues it by entity id if that entity
 * is not there yet. Queued entries are retried when an entity joins and on each client tick, and
 * are dropped after 200 ticks, on overflow, or when the client level changes.
 */
package com.galrebex.eim.network;

import com.galrebex.eim.registry.EiMData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class EiMNetwork {
    private static final int MAX_PENDING = 512;
    /**
     * 40 × 5 = 200 client ticks that a queued snapshot waits for its entity.
     */
    private static final long EXPIRY_TICKS = 40L * 5L;

    // Mob data that arrived on the client before its entity existed there.
    private static final Map<Integer, Pending> PENDING = new LinkedHashMap<>();
    /**
     * Level the queue belongs to; ticks counts client ticks within that level and advances only
     * while something is queued.
     */
    private static Level clientLevel;
    private static long ticks;

    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only mobs that already have the data attachment are sent, so tracking a plain mob sends
        // nothing.
        if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof LivingEntity living && living.hasData(EiMData.MOB_DATA)) {
            PacketDistributor.sendToPlayer(player, snapshot(living));
        }
    }

    public static void syncToTracking(LivingEntity entity) {
        if (!entity.level().isClientSide()) {
            PacketDistributor.sendToPlayersTrackingEntity(entity, snapshot(entity));
        }
    }

    public static void syncRuneCooldown(ServerPlayer player, String runeId, long remainingTicks) {
        // Clamps the long into an int: -5 becomes 0, and 3,000,000,000 becomes 2,147,483,647.
        PacketDistributor.sendToPlayer(player, new EiMPayloads.RuneCooldown(runeId, (int) Math.max(0L, Math.min(Integer.MAX_VALUE, remainingTicks))));
    }

    private static EiMPayloads.MobData snapshot(LivingEntity entity) {
        // The flag names written here must match the names read back in apply.
        CompoundTag data = entity.getData(EiMData.MOB_DATA).serializeNBT();
        data.putBoolean("ProfileMob", entity.getPersistentData().getBoolean("eim_champions_n_bosses"));
        data.putInt("UndyingLives", entity.getPersistentData().getInt("eim_undying_lives"));
        data.putBoolean("RevivedUsed", entity.getPersistentData().getBoolean("eim_revived_used"));
        data.putBoolean("TenaciousUsed", entity.getPersistentData().getBoolean("eim_tenacious_used"));
        return new EiMPayloads.MobData(entity.getId(), entity.getUUID(), data);
    }

    public static void handleMobData(EiMPayloads.MobData payload, IPayloadContext context) {
        Level level = context.player().level();
        reset(level);

        CompoundTag data = payload.data();
        if (data == null) return;

        Entity entity = level.getEntity(payload.entityId());
        // A successful apply also clears any older queued copy for the same id.
        if (apply(entity, payload)) {
            PENDING.remove(payload.entityId());
        } else {
            // Evict the oldest entry when the queue is full.
            if (!PENDING.containsKey(payload.entityId()) && PENDING.size() >= MAX_PENDING) {
                PENDING.remove(PENDING.keySet().iterator().next());
            }

            // With ticks at 10, the deadline is 210.
            PENDING.put(payload.entityId(), new Pending(payload, ticks + EXPIRY_TICKS));
        }
    }

    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().isClientSide()) return;

        reset(event.getLevel());
        Pending pending = PENDING.get(event.getEntity().getId());
        if (pending != null && apply(event.getEntity(), pending.payload())) {
            PENDING.remove(event.getEntity().getId());
        }
    }

    public static void onClientTick(Level level) {
        reset(level);
        if (clientLevel == null || PENDING.isEmpty()) return;

        ticks++;
        Iterator<Pending> iterator = PENDING.values().iterator();
        while (iterator.hasNext()) {
            Pending pending = iterator.next();
            // An entry leaves the queue once it applies or once its deadline is reached, whichever
            // comes first.
            if (apply(clientLevel.getEntity(pending.payload().entityId()), pending.payload()) || ticks >= pending.deadline()) {
                iterator.remove();
            }
        }
    }

    private static boolean apply(Entity entity, EiMPayloads.MobData payload) {
        // The UUID check stops a snapshot from landing on a different entity that now uses the
        // same numeric id.
        if (!(entity instanceof LivingEntity living) || !entity.getUUID().equals(payload.entityUuid())) {
            return false;
        }

        living.getData(EiMData.MOB_DATA).deserializeNBT(payload.data());
        living.getPersistentData().putBoolean("eim_champions_n_bosses", payload.data().getBoolean("ProfileMob"));
        living.getPersistentData().putInt("eim_undying_lives", payload.data().getInt("UndyingLives"));
        living.getPersistentData().putBoolean("eim_revived_used", payload.data().getBoolean("RevivedUsed"));
        living.getPersistentData().putBoolean("eim_tenacious_used", payload.data().getBoolean("TenaciousUsed"));
        return true;
    }

    // Drops queued data whenever the client level changes.
    private static void reset(Level level) {
        if (clientLevel == level) return;

        PENDING.clear();
        clientLevel = level;
        ticks = 0L;
    }

    private record Pending(EiMPayloads.MobData payload, long deadline) {
    }

    private EiMNetwork() {
    }
}
