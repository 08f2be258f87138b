/*
 * Shared helper that gives a mob permanent, particle-free fire resistance on the server, unless it
 * already has that effect.
 */
package com.galrebex.eim.trait.fire;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

final class FireTraitProtection {
    private FireTraitProtection() { }

    static void ensure(LivingEntity mob) {
        if (!mob.level().isClientSide && !mob.hasEffect(MobEffects.FIRE_RESISTANCE)) {
            // Duration -1 makes the effect infinite; the two false flags make it non-ambient and
            // hide its particles.
            mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
        }
    }
}
