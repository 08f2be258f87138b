/*
 * On the server, every tenth tick that the instance context's queued activation accepts, adds
 * frost ticks to each aura target near the mob. Both the radius and the frost grow with level.
 */
package com.galrebex.eim.trait.impl.ice;

import com.galrebex.eim.trait.AuraTargets;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.world.entity.LivingEntity;

public class BlizzardTrait implements EiMTrait {

    @Override
    public String getId() {
        return "blizzard";
    }

    @Override
    public String getCategory() {
        return "hielo";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tickCount) {
        if (mob.level().isClientSide)
            return;

        if (TraitInstanceContext.tryStartQueuedActivation(mob, tickCount % 10 == 0)) {
            // Level 2 gives a 4-block radius and adds 25 frozen ticks per pulse on top of the
            // target's current count.
            double radius = 3.0D + (romanLevel * 0.5D);
            for (LivingEntity target : AuraTargets.find(mob, radius)) {
                int currentTicks = target.getTicksFrozen();
                target.setTicksFrozen(currentTicks + 15 + (romanLevel * 5));
            }
        }
    }
}
