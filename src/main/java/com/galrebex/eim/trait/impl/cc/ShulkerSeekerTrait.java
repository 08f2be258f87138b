/*
 * Fires a homing shulker bullet at whoever last hurt the mob, or otherwise at its current target,
 * on a cadence that speeds up with level. The mob's persistent data keeps the UUID of the bullet
 * in flight. A new bullet is fired only after that bullet no longer exists or is dead, so each
 * trait instance has at most one live bullet. Each bullet is tagged with eim_custom_bullet in its
 * own persistent data.
 */
package com.galrebex.eim.trait.impl.cc;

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

public class ShulkerSeekerTrait implements EiMTrait {
    
    /**
     * This is the base name only. The stored key is this name passed through
     * TraitInstanceContext.stateKey.
     */
    public static final String NBT_KEY_BULLET = "eim_shulker_seeker_uuid";

    @Override
    public String getId() { return "shulker_seeker"; }

    @Override
    public String getCategory() { return "gravedad"; }

    @Override
    public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide()) return;

        // The cadence drops by 15 ticks per level from 150, with a floor of 50: level 4 gives 90.
        int interval = Math.max(50, 150 - (level * 15));
        if (TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) {
            LivingEntity target = mob.getLastHurtByMob();
            if (target == null && mob instanceof Mob mobEntity) {
                target = mobEntity.getTarget();
            }

            // 600 is a squared distance, about 24.5 blocks.
            if (target != null && target.isAlive() && mob.distanceToSqr(target) < 600.0) {
                // The client already returned above, so this level is the server level.
                ServerLevel serverLevel = (ServerLevel) mob.level();
                String bulletKey = TraitInstanceContext.stateKey(mob, NBT_KEY_BULLET);

                if (mob.getPersistentData().hasUUID(bulletKey)) {
                    UUID bulletId = mob.getPersistentData().getUUID(bulletKey);
                    Entity activeBullet = serverLevel.getEntity(bulletId);
                    // If the previous bullet is still flying, this activation is skipped, so
                    // bullets never stack.
                    if (activeBullet instanceof ShulkerBullet && activeBullet.isAlive()) return;
                }

                ShulkerBullet bullet = new ShulkerBullet(mob.level(), mob, target, Direction.Axis.Y);
                bullet.getPersistentData().putBoolean("eim_custom_bullet", true);
                // The bullet spawns at half the mob's height instead of at its feet.
                bullet.setPos(mob.getX(), mob.getY() + (mob.getBbHeight() / 2.0D), mob.getZ());
                mob.level().addFreshEntity(bullet);
                
                mob.getPersistentData().putUUID(bulletKey, bullet.getUUID());
                mob.playSound(SoundEvents.SHULKER_SHOOT, 2.0F, (mob.getRandom().nextFloat() - mob.getRandom().nextFloat()) * 0.2F + 1.0F);
            }
        }
    }
}
