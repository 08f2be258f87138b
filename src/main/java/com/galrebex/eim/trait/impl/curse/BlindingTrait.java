/*
 * Curse trait that blinds whatever its mob hits, using a level-I Blindness effect whose duration
 * grows with the trait level.
 */
package com.galrebex.eim.trait.impl.curse;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class BlindingTrait implements EiMTrait {

    @Override
    public String getId() {
        return "blinding";
    }

    @Override
    public String getCategory() {
        return "ilusión";
    }

    @Override
    public String getMaxMaterial() {
        return "cobre";
    }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int romanLevel) {
        // Skipped on the client side, so only the server applies the effect.
        if (!mob.level().isClientSide()) {
            // At level 1 this is 80 + 40 = 120 ticks, or six seconds.
            int duration = 80 + (romanLevel * 40); // 4s base, +2s por nivel
            target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, duration, 0));
        }
    }
}
