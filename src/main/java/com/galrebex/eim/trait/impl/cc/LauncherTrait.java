/*
 * On each hit, records a launch in the target's persistent data instead of moving the target here.
 * The launch power is 0.6 plus 0.2 per level, so level 2 gives 1.0, and the tick count starts at
 * 1. Both keys are built by TraitInstanceContext.stateKey for the target.
 */
package com.galrebex.eim.trait.impl.cc;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.world.entity.LivingEntity;

public class LauncherTrait implements EiMTrait {

    @Override
    public String getId() { return "launcher"; }

    @Override
    public String getCategory() { return "impulso"; }

    @Override
    public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int romanLevel) {
        if (!mob.level().isClientSide()) {
            double power = 0.6D + (romanLevel * 0.2D);
            
            // When the current trait instance is scoped, the target also gets a flag under a fixed
            // key that is not scoped.
            if (TraitInstanceContext.isCurrentInstanceScoped()) {
                target.getPersistentData().putBoolean("eim_stacked_launcher_instances", true);
            }
            target.getPersistentData().putDouble(TraitInstanceContext.stateKey(target, "eim_launcher_power"), power);
            target.getPersistentData().putInt(TraitInstanceContext.stateKey(target, "eim_launcher_ticks"), 1);
        }
    }
}
