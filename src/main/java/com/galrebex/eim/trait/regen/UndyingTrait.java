/*
 * When attached, this gives the mob extra lives equal to its level. Each death while lives remain
 * is cancelled, spends one life, moves the mob to a nearby spot it can stand on, and revives it
 * with health that depends on its material. The life count and an init flag are stored in
 * persistent data under stateKey-built keys. teleportLikeChorusFruit is a separate static helper
 * for players that this class never calls.
 */
package com.galrebex.eim.trait.regen;

import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.registry.EiMParticles;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class UndyingTrait implements EiMTrait {

    public static final String NBT_KEY_LIVES  = "eim_undying_lives";
    public static final String NBT_KEY_INIT   = "eim_undying_init";
    private static final double TELEPORT_DISTANCE = 4.0;

    @Override public String getId()          { return "undying"; }
    @Override public String getCategory()    { return "vida"; }
    @Override public String getMaxMaterial() { return "oro"; }

    @Override
    public void onAttach(LivingEntity mob, int level) {
        String initKey = TraitInstanceContext.stateKey(mob, NBT_KEY_INIT);
        String livesKey = TraitInstanceContext.stateKey(mob, NBT_KEY_LIVES);
        CompoundTag data = mob.getPersistentData();
        // The init flag means only the first attach sets the life count. Later attaches keep the
        // remaining lives, even if the level given is different.
        if (!data.getBoolean(initKey)) {
            data.putInt(livesKey, level);
            data.putBoolean(initKey, true);
        }
    }

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int level) {
        String livesKey = TraitInstanceContext.stateKey(mob, NBT_KEY_LIVES);
        CompoundTag data = mob.getPersistentData();
        // A missing key reads as 0, so a mob that was never initialised has no lives and dies
        // normally.
        int livesLeft = data.getInt(livesKey);

        if (livesLeft <= 0) return;

        event.setCanceled(true);

        data.putInt(livesKey, livesLeft - 1);
        EiMNetwork.syncToTracking(mob);

        // The destination is chosen and the burst is spawned before teleporting, so the particles
        // mark the spot where the mob died.
        Vec3 teleportPos = findTeleportTarget(mob);

        if (mob.level() instanceof ServerLevel serverLevel) {
            spawnDarkReviveBurst(serverLevel, mob);
        }

        mob.teleportTo(teleportPos.x, teleportPos.y, teleportPos.z);

        // The default revive is 25% of maximum health, 35% for "diamante", and 50% for "netherite"
        // or "amatista". A mob with 40 maximum health on "diamante" comes back with 14.
        float revivePercent = 0.25f;
        String mat = mob.getData(EiMData.MOB_DATA).getMaterialCategory().toLowerCase();
        if ("diamante".equals(mat)) {
            revivePercent = 0.35f;
        } else if ("netherite".equals(mat) || "amatista".equals(mat)) {
            revivePercent = 0.50f;
        }

        mob.setHealth(Math.max(1.0f, mob.getMaxHealth() * revivePercent));

        if (mob.level() instanceof ServerLevel serverLevel) {
            playRevivalSound(serverLevel, mob);
        }
    }

    public static void spawnDarkReviveBurst(ServerLevel level, LivingEntity mob) {
        double x = mob.getX();
        double y = mob.getY() + mob.getBbHeight() * 0.5;
        double z = mob.getZ();

        // Three layers of particles spawn at mid-height, each with its own count, spread and
        // speed.
        level.sendParticles(EiMParticles.WITHER.get(), x, y, z, 18, 0.35, 0.5, 0.35, 0.18);
        level.sendParticles(ParticleTypes.SMOKE, x, y, z, 14, 0.3, 0.45, 0.3, 0.08);
        level.sendParticles(ParticleTypes.SQUID_INK, x, y, z, 8, 0.25, 0.4, 0.25, 0.12);
    }

    public static void playRevivalSound(ServerLevel level, LivingEntity entity) {
        level.playSound(null, entity.blockPosition(), SoundEvents.WITHER_AMBIENT, SoundSource.HOSTILE, 1.0f, 1.5f);
    }

    /**
     * This makes up to 16 tries, each at a random point within ±8 blocks on every axis, with y
     * clamped to the level's build range. It returns true on the first successful randomTeleport
     * and false if all tries fail.
     */
    public static boolean teleportLikeChorusFruit(ServerPlayer player) {
        ServerLevel level = player.serverLevel();

        for (int attempt = 0; attempt < 16; attempt++) {
            double x = player.getX() + (player.getRandom().nextDouble() - 0.5) * 16.0;
            double y = Mth.clamp(
                player.getY() + (player.getRandom().nextInt(16) - 8),
                level.getMinBuildHeight(),
                level.getMinBuildHeight() + level.getLogicalHeight() - 1
            );
            double z = player.getZ() + (player.getRandom().nextDouble() - 0.5) * 16.0;

            // The player is dismounted before teleporting; after the first try they are no longer
            // riding, so this only acts once.
            if (player.isPassenger()) {
                player.stopRiding();
            }

            if (player.randomTeleport(x, y, z, true)) {
                return true;
            }
        }

        return false;
    }

    /**
     * This tries 10 random directions at a distance of 4 to 6 blocks. For each one it scans from
     * the mob's height down 4 blocks for solid ground with two air blocks above it, and returns a
     * position standing on that ground. If nothing fits, it returns the current position, so the
     * teleport leaves the mob where it is.
     */
    private Vec3 findTeleportTarget(LivingEntity mob) {
        Level level = mob.level();
        Random rng  = new Random();

        for (int attempts = 0; attempts < 10; attempts++) {
            double angle = rng.nextDouble() * Math.PI * 2;
            double dist  = TELEPORT_DISTANCE + rng.nextDouble() * 2.0;
            double tx    = mob.getX() + Math.cos(angle) * dist;
            double tz    = mob.getZ() + Math.sin(angle) * dist;

            BlockPos candidate = BlockPos.containing(tx, mob.getY(), tz);

            for (int dy = 0; dy >= -4; dy--) {
                BlockPos ground = candidate.offset(0, dy, 0);
                BlockPos above  = ground.above();
                BlockPos above2 = ground.above(2);

                if (level.getBlockState(ground).isSolidRender(level, ground)
                        && level.getBlockState(above).isAir()
                        && level.getBlockState(above2).isAir()) {
                    return new Vec3(tx, ground.getY() + 1, tz);
                }
            }
        }

        return mob.position();
    }

    @Override
    public String getDescription() {
        return "Revive N veces (N = nivel) teletransportándose. Recupera más vida a mayor tier.";
    }
}
