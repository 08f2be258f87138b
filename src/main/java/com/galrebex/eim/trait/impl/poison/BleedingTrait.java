/*
 * Records a bleed on the struck target instead of applying a vanilla effect. On each server-side
 * hit it writes a remaining-ticks count and a level into the target's persistent data, under keys
 * built by TraitInstanceContext.stateKey. No damage is dealt in this class.
 */
package com.galrebex.eim.trait.impl.poison;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.world.entity.LivingEntity;

public class BleedingTrait implements EiMTrait {

    @Override
    public String getId() {
        return "bleeding";
    }

    @Override
    public String getCategory() {
        return "sangrado";
    }

    @Override
    public String getMaxMaterial() {
        return "hierro";
    }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int romanLevel) {
        if (mob.level().isClientSide) return;

        // Level 2 gives 60 + 40 = 100 ticks.
        int durationTicks = 60 + (romanLevel * 20); // 3s progresivo
        String ticksKey = TraitInstanceContext.stateKey(target, "eim_bleed_ticks");
        String levelKey = TraitInstanceContext.stateKey(target, "eim_bleed_level");
        int currentTicks = 0;

        if (TraitInstanceContext.isCurrentInstanceScoped()) {
            target.getPersistentData().putBoolean("eim_stacked_bleed_instances", true);
        }

        currentTicks = target.getPersistentData().getInt(ticksKey);
        // Math.max keeps a longer bleed that is already running: with 140 ticks left, a new 100
        // stays at 140. The level on the next line is still overwritten by the latest hit.
        target.getPersistentData().putInt(ticksKey, Math.max(currentTicks, durationTicks));
        target.getPersistentData().putInt(levelKey, romanLevel);
    }
}
