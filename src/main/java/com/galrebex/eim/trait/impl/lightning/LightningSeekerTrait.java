/*
 * On a level-scaled interval, fires a homing shulker bullet flagged as a lightning seeker at the
 * mob's last attacker, falling back to its pathfinding target. Only one bullet per mob is kept
 * alive. Its UUID is saved in the mob's persistent data under a key scoped by the trait instance
 * context and is checked before each shot. The bullet stores the seeker level in its own
 * persistent data.
 */
package com.galrebex.eim.trait.impl.lightning;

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

public class LightningSeekerTrait implements EiMTrait {

    public static final String NBT_KEY_BULLET = "eim_lightning_seeker_uuid";

    @Override
    public String getId() {
        return "lightning_seeker";
    }

    @Override
    public String getCategory() {
        return "rayo";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide)
            return;

        // Level 2 gives 120 - 30 = 90 ticks, and from level 6 on the 40-tick floor applies.
        int interval = Math.max(40, 120 - (level * 15));

        if (TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) {
            // The last attacker is preferred. A living entity that is not a Mob has no pathfinding
            // target, so it can only aim at its attacker.
            LivingEntity target = mob.getLastHurtByMob();
            if (target == null && mob instanceof Mob pathfinder) {
                target = pathfinder.getTarget();
            }

            if (target != null && target.isAlive() && mob.distanceToSqr(target) < 600) {
                ServerLevel serverLevel = (ServerLevel) mob.level();
                String bulletKey = TraitInstanceContext.stateKey(mob, NBT_KEY_BULLET);

                if (mob.getPersistentData().hasUUID(bulletKey)) {
                    UUID bulletId = mob.getPersistentData().getUUID(bulletKey);
                    Entity activeBullet = serverLevel.getEntity(bulletId);
                    if (activeBullet instanceof ShulkerBullet && activeBullet.isAlive()) {
                        return;
                    }
                }

                ShulkerBullet bullet = new ShulkerBullet(mob.level(), mob, target, Direction.Axis.Y);
                bullet.getPersistentData().putBoolean("eim_custom_bullet", true);
                bullet.getPersistentData().putBoolean("eim_lightning_seeker", true);
                bullet.getPersistentData().putInt("eim_seeker_level", level);

                mob.level().addFreshEntity(bullet);
                // The UUID is saved after the bullet is added, so a later activation can look it
                // up in the server level and skip firing while the bullet is alive.
                mob.getPersistentData().putUUID(bulletKey, bullet.getUUID());
                mob.playSound(SoundEvents.SHULKER_SHOOT, 2.0F,
                        (mob.getRandom().nextFloat() - mob.getRandom().nextFloat()) * 0.2F + 1.0F);
            }
        }
    }
}
