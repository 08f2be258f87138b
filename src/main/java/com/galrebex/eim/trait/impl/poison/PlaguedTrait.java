/*
 * On the server, when TraitInstanceContext grants a queued activation, poisons each entity that
 * AuraTargets.find returns within a radius that grows with level.
 */
package com.galrebex.eim.trait.impl.poison;

import com.galrebex.eim.trait.AuraTargets;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class PlaguedTrait implements EiMTrait {

    @Override
    public String getId() {
        return "plagued";
    }

    @Override
    public String getCategory() {
        return "plagado";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tickCount) {
        if (mob.level().isClientSide) return;

        // The modulo test offers an activation only on every 20th tick. If
        // tryStartQueuedActivation refuses it, nothing happens this tick.
        if (!TraitInstanceContext.tryStartQueuedActivation(mob, tickCount % 20 == 0)) return;

        // Level 4 gives a radius of 3 + 2 = 5.
        double radius = 3.0 + (romanLevel * 0.5);

        for (LivingEntity target : AuraTargets.find(mob, radius)) {
            // Aplicar Veneno (Poison)
            // Duracion corta (5 segundos) para que se sostenga con el tick
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0, false, true));
        }
    }
}
