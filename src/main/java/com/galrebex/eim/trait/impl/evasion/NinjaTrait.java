/*
 * Teleports the mob about 1.5 blocks behind its living target when the target is within 30 blocks,
 * on an interval that shrinks as the level rises. Whether an attempt happens on a given tick is
 * decided by TraitInstanceContext.tryStartQueuedActivation, which receives the interval check. No
 * cooldown is stored, so timing comes from the tick counter and that gate alone.
 */
package com.galrebex.eim.trait.impl.evasion;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class NinjaTrait implements EiMTrait {

    @Override
    public String getId() { return "ninja"; }

    @Override
    public String getCategory() { return "evasion"; }

    @Override
    public String getMaxMaterial() { return "oro"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) return;

        // The interval is 180 ticks at level 1, drops by 20 per level, and stays at 20 from level
        // 9 on.
        int interval = Math.max(20, 200 - (level * 20));
        // The raw interval hit is passed in, and the method continues only when the call returns
        // true.
        if (!TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) {
            return;
        }

        if (mob instanceof Mob mobEntity) {
            LivingEntity target = mobEntity.getTarget();
            // 900 is 30 blocks squared; non-Mob entities have no target and never teleport.
            if (target != null && target.isAlive() && mob.distanceToSqr(target) < 900.0) {
                double oldX = mob.getX();
                double oldY = mob.getY();
                double oldZ = mob.getZ();
                
                // Teleport behind the target
                Vec3 look = target.getLookAngle();
                // The look vector includes pitch, so a target looking up places the point lower
                // and one looking down places it higher.
                Vec3 behind = target.position().subtract(look.scale(1.5));
                
                // A failed teleport does nothing further; the next try waits for another
                // activation.
                boolean success = mob.randomTeleport(behind.x, behind.y, behind.z, true);
                if (success) {
                    if (mob.level() instanceof ServerLevel serverLevel) {
                        // Smoke is shown at both the departure and arrival points, centred on the
                        // body height.
                        serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE,
                            oldX, oldY + mob.getBbHeight()/2, oldZ, 25, mob.getBbWidth()*0.5, mob.getBbHeight()*0.5, mob.getBbWidth()*0.5, 0.05);
                        serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE,
                            mob.getX(), mob.getY() + mob.getBbHeight()/2, mob.getZ(), 25, mob.getBbWidth()*0.5, mob.getBbHeight()*0.5, mob.getBbWidth()*0.5, 0.05);
                        
                        // The sound plays at the new position with pitch 1.5.
                        serverLevel.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                            SoundEvents.ILLUSIONER_MIRROR_MOVE,
                            SoundSource.HOSTILE, 1.0f, 1.5f);
                    }
                }
            }
        }
    }
}
