/*
 * On the server, at an interval that shortens with level, launches a ShulkerBullet at the mob's
 * last attacker or current target within about 24.5 blocks, once TraitInstanceContext grants a
 * queued activation. The UUID of the last bullet is kept in the mob's persistent data under an
 * instance-scoped key. A new bullet is fired only when that stored one is not found alive in the
 * server level. Tags on each bullet record this trait and its level.
 */
package com.galrebex.eim.trait.impl.poison;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ShulkerBullet;

/**
 * Trait que dispara proyectiles autoguiados (ShulkerBullet nativo) hacia el último atacante
 * del mob o, si no hay, hacia su objetivo. Solo mantiene un proyectil vivo a la vez.
 */
public class WitherSeekerTrait implements EiMTrait {

    /**
     * Base name passed to TraitInstanceContext.stateKey; the value stored under it is a UUID.
     */
    public static final String NBT_KEY_BULLET = "eim_wither_seeker_uuid";

    @Override public String getId() { return "wither_seeker"; }
    @Override public String getCategory() { return "wither"; }
    @Override public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) return;

        // Cooldown base de 6s, reducido por nivel. Mínimo 2s.
        int interval = Math.max(40, 120 - (level * 10));

        // Level 4 gives 120 - 40 = 80 ticks. From level 8 on, the 40-tick floor applies.
        if (TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) {
            LivingEntity target = getTarget(mob);

            // 600 is a squared distance, about 24.5 blocks.
            if (target != null && target.isAlive() && mob.distanceToSqr(target) < 600.0) {

                // The client-side return above leaves only server levels at this point.
                ServerLevel serverLevel = (ServerLevel) mob.level();
                // Gate: verificar si ya existe un proyectil vivo invocado por este mob
                String bulletKey = TraitInstanceContext.stateKey(mob, NBT_KEY_BULLET);
                if (mob.getPersistentData().hasUUID(bulletKey)) {
                    UUID bulletId = mob.getPersistentData().getUUID(bulletKey);
                    // A bullet the level cannot find comes back null and fails the check below, so
                    // a new one is allowed.
                    Entity activeBullet = serverLevel.getEntity(bulletId);
                    if (activeBullet instanceof ShulkerBullet && activeBullet.isAlive()) {
                        return; // Ya hay uno vivo, skip
                    }
                }

                // SPAWN DE SHULKER BULLET NATIVO
                ShulkerBullet bullet = new ShulkerBullet(mob.level(), mob, target, Direction.Axis.Y);

                // Marcas para identificar el proyectil y su nivel
                bullet.getPersistentData().putBoolean("eim_custom_bullet", true);
                bullet.getPersistentData().putBoolean("eim_wither_seeker", true);
                bullet.getPersistentData().putInt("eim_seeker_level", level);

                mob.level().addFreshEntity(bullet);
                // Overwrites the stored UUID so the gate above tracks this newest bullet.
                mob.getPersistentData().putUUID(bulletKey, bullet.getUUID());

                // Sonido
                mob.playSound(SoundEvents.WITHER_SHOOT, 1.0F, 1.5F);
            }
        }
    }

    /**
     * Prefers the last attacker and falls back to the AI target only for Mob instances. Otherwise
     * it may return null.
     */
    private LivingEntity getTarget(LivingEntity mob) {
        LivingEntity t = mob.getLastHurtByMob();
        if (t == null && mob instanceof Mob m) {
            t = m.getTarget();
        }
        return t;
    }
}
