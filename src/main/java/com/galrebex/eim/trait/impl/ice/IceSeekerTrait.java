/*
 * Fires a homing shulker bullet at whoever last hurt the mob, or else at its pathfinding target,
 * on an interval that shrinks with level. Only one live bullet per mob is kept: the bullet's UUID
 * is saved in the mob's persistent data under an instance-scoped key and checked before each shot.
 * The bullet is tagged with flags and the trait level. Firing happens only on the server and only
 * when the instance context's queued activation accepts the tick.
 */
package com.galrebex.eim.trait.impl.ice;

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

public class IceSeekerTrait implements EiMTrait {

    public static final String NBT_KEY_BULLET = "eim_ice_seeker_uuid";

    @Override
    public String getId() {
        return "ice_seeker";
    }

    @Override
    public String getCategory() {
        return "hielo";
    }

    @Override
    public String getMaxMaterial() {
        return "hierro";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide)
            return;

        // The interval shrinks 15 ticks per level down to a 40-tick floor. Level 1 fires every 105
        // ticks, level 5 every 45, and level 6 and up every 40.
        int interval = Math.max(40, 120 - (level * 15));

        if (TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) {
            LivingEntity target = mob.getLastHurtByMob();
            if (target == null && mob instanceof Mob pathfinder) {
                target = pathfinder.getTarget();
            }

            // A squared distance under 600 means a range of roughly 24.5 blocks.
            if (target != null && target.isAlive() && mob.distanceToSqr(target) < 600) {
                ServerLevel serverLevel = (ServerLevel) mob.level();
                String bulletKey = TraitInstanceContext.stateKey(mob, NBT_KEY_BULLET);

                // If the stored UUID still resolves to a live shulker bullet, the previous shot is
                // in flight, so this activation fires nothing.
                if (mob.getPersistentData().hasUUID(bulletKey)) {
                    UUID bulletId = mob.getPersistentData().getUUID(bulletKey);
                    Entity activeBullet = serverLevel.getEntity(bulletId);
                    if (activeBullet instanceof ShulkerBullet && activeBullet.isAlive()) {
                        return;
                    }
                }

                ShulkerBullet bullet = new ShulkerBullet(mob.level(), mob, target, Direction.Axis.Y);
                bullet.getPersistentData().putBoolean("eim_custom_bullet", true);
                bullet.getPersistentData().putBoolean("eim_ice_seeker", true);
                bullet.getPersistentData().putInt("eim_seeker_level", level);

                mob.level().addFreshEntity(bullet);
                mob.getPersistentData().putUUID(bulletKey, bullet.getUUID());
                mob.playSound(SoundEvents.SHULKER_SHOOT, 2.0F,
                        (mob.getRandom().nextFloat() - mob.getRandom().nextFloat()) * 0.2F + 1.0F);
            }
        }
    }
}
