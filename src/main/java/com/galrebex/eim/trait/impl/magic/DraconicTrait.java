/*
 * When the queued activation accepts the tick, launches an ender dragon fireball at the mob's last
 * attacker, or else at its pathfinding target, on a level-scaled interval. The fireball starts
 * from the mob's mid-height and is tagged as a custom bullet in its persistent data. Everything
 * runs on the server only.
 */
package com.galrebex.eim.trait.impl.magic;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.phys.Vec3;

public class DraconicTrait implements EiMTrait {

    @Override
    public String getId() {
        return "draconic";
    }

    @Override
    public String getCategory() {
        return "dragon";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) {
            return;
        }

        // The interval is ten ticks shorter per level, down to 60. Level 1 fires every 150 ticks,
        // and level 10 and above every 60.
        int interval = Math.max(60, 160 - (level * 10));

        if (TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) {
            LivingEntity target = mob.getLastHurtByMob();
            if (target == null && mob instanceof Mob pathfinder) {
                target = pathfinder.getTarget();
            }

            if (target != null && target.isAlive() && mob.distanceToSqr(target) < 600) {
                // The aim vector runs from the mob's mid-height to the target's mid-height and is
                // passed to the fireball constructor without normalizing.
                Vec3 dir = new Vec3(
                        target.getX() - mob.getX(),
                        target.getY(0.5) - mob.getY(0.5),
                        target.getZ() - mob.getZ());

                DragonFireball fireball = new DragonFireball(mob.level(), mob, dir);
                fireball.getPersistentData().putBoolean("eim_custom_bullet", true);
                fireball.setPos(mob.getX(), mob.getY() + (mob.getBbHeight() / 2.0D), mob.getZ());
                mob.level().addFreshEntity(fireball);
                mob.playSound(SoundEvents.ENDER_DRAGON_SHOOT, 1.0F, 1.0F);
            }
        }
    }
}
