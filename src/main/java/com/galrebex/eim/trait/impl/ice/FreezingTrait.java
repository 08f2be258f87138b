/*
 * Each time the mob hits a target, extends the target's frozen-tick count rather than replacing
 * it, so repeated hits stack.
 */
package com.galrebex.eim.trait.impl.ice;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.entity.LivingEntity;

public class FreezingTrait implements EiMTrait {

    @Override
    public String getId() {
        return "freezing";
    }

    @Override
    public String getCategory() {
        return "hielo";
    }

    @Override
    public String getMaxMaterial() {
        return "cobre";
    }

    @Override
    public void onHurtTarget(LivingEntity attacker, LivingEntity target, float damage, int romanLevel) {
        int currentTicks = target.getTicksFrozen();
        // Level 2 adds 100 + 100 = 200 ticks to whatever frost the target already has.
        int ticksToAdd = 100 + (romanLevel * 50); // 100 ticks base + 50 por nivel
        target.setTicksFrozen(currentTicks + ticksToAdd);
    }
}
