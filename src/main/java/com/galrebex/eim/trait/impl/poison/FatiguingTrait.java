/*
 * Pairs a client-side drip particle every 15 ticks with server-side Mining Fatigue on whatever the
 * mob hits. The two halves run on opposite sides and share no state.
 */
package com.galrebex.eim.trait.impl.poison;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class FatiguingTrait implements EiMTrait {
    @Override public String getId() { return "fatiguing"; }
    @Override public String getCategory() { return "maldicion"; }
    @Override public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        // Efecto de "goteo agotador" visual
        if (mob.level().isClientSide && tick % 15 == 0) {
            // Particles spawn within half a block horizontally and start drifting down at 0.05 per
            // tick.
            mob.level().addParticle(ParticleTypes.FALLING_WATER,
                    mob.getRandomX(0.5), mob.getRandomY() + 1.0, mob.getRandomZ(0.5),
                    0.0, -0.05, 0.0);
        }
    }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int romanLevel) {
        // The client returns here, so the effect is added only on the server.
        if (mob.level().isClientSide) return;
        // Aplica Mineria lenta (Minado) progresiva
        // Duracion base: 3s + 2s por nivel
        // Amplificador fijo: Nivel 2 (II)
        int durationTicks = (3 + (romanLevel * 2)) * 20;
        // Level 2 gives (3 + 4) * 20 = 140 ticks, 7 seconds.
        target.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, durationTicks, 1));
    }
}
