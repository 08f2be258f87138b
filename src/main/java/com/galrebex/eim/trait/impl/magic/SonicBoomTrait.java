/*
 * On the server, a mob with an AI target in range hits it with a warden-style sonic boom every 40
 * to 130 ticks. The boom draws a particle line, deals 3 damage per level and knocks the target
 * away from the mob.
 */
package com.galrebex.eim.trait.impl.magic;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;
import com.galrebex.eim.util.EiMMathUtil;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class SonicBoomTrait implements EiMTrait {

    @Override
    public String getId() { return "sonic_boom"; }

    @Override
    public String getCategory() { return "sonido"; }

    @Override
    public String getMaxMaterial() { return "esmeralda"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (!(mob.level() instanceof ServerLevel serverLevel)) return;

        // Level 3 gives 100 ticks, and level 9 and above stay at 40.
        int interval = Math.max(40, 130 - (level * 10));
        if (TraitInstanceContext.tryStartQueuedActivation(mob, (tick % interval == 0))) {
            if (mob instanceof Mob mobEntity && mobEntity.getTarget() != null) {
                LivingEntity target = mobEntity.getTarget();

                // Range grows one block per level from 10: level 5 reaches 15 blocks, compared as
                // 225 against the squared distance.
                double maxDist = 10.0 + level;
                if (mob.distanceToSqr(target) > maxDist * maxDist) return;

                fireSonicBoom(serverLevel, mob, target, level);
            }
        }
    }

    private void fireSonicBoom(ServerLevel level, LivingEntity source, LivingEntity target, int traitLevel) {
        source.playSound(SoundEvents.WARDEN_SONIC_BOOM, 3.0F, 1.0F);

        // The beam starts 1.6 above the feet and points at the target's eyes.
        Vec3 sourcePos = source.position().add(0.0D, 1.6D, 0.0D);
        Vec3 toTarget = target.getEyePosition().subtract(sourcePos);
        Vec3 direction = EiMMathUtil.safeNormalize(toTarget);

        // Particles are spaced one block apart, from 1 block out to 6 past the target: a distance
        // of 8.4 gives steps 1 to 14.
        for(int i = 1; i < Mth.floor(toTarget.length()) + 7; ++i) {
            Vec3 p = sourcePos.add(direction.scale(i));
            level.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y, p.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }

        // Level 4 deals 12.
        float damage = traitLevel * 3.0f;

        target.hurt(level.damageSources().sonicBoom(source), damage);

        double kbStrength = 1.0 + (traitLevel * 0.2);
        double dx = target.getX() - source.getX();
        double dz = target.getZ() - source.getZ();

        // Strength is 1.2 at level 1 and 2.0 at level 5; the negated offset sends the push away
        // from the source.
        target.knockback(kbStrength, -dx, -dz);
    }

    @Override
    public String getDescription() {
        return "Dispara un rayo sónico letal que atraviesa armaduras y paredes, escalando drásticamente su daño con el nivel.";
    }
}
