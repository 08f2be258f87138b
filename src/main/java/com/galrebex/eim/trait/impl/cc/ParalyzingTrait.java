/*
 * On each hit, on the server only, gives the target Slowness with amplifier 3 (Slowness IV) for 60
 * ticks plus 20 per level. At level 2 it lasts 100 ticks, or five seconds.
 */
package com.galrebex.eim.trait.impl.cc;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class ParalyzingTrait implements EiMTrait {

    @Override
    public String getId() { return "paralyzing"; }

    @Override
    public String getCategory() { return "paralisis"; }

    @Override
    public String getMaxMaterial() { return "oro"; }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int romanLevel) {
        if (!mob.level().isClientSide) {
            int duration = 60 + (romanLevel * 20);
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, 3));
        }
    }
}
