/*
 * Curse trait that applies a level-I CONFUSION (nausea) effect to whatever its mob hits, for a
 * time that grows with the trait level.
 */
package com.galrebex.eim.trait.impl.curse;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class ConfusingTrait implements EiMTrait {

    @Override
    public String getId() {
        return "confusing";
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
            // At level 2 this is 80 + 80 = 160 ticks, or eight seconds.
            int duration = 80 + (romanLevel * 40); // 4s base, +2s por nivel
            target.addEffect(new MobEffectInstance(MobEffects.CONFUSION, duration, 0));
        }
    }
}
