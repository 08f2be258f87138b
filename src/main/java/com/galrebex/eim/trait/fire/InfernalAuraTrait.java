/*
 * Keeps the mob fire resistant and pulses an aura on the server. The aura hurts and ignites every
 * entity returned by AuraTargets.find within a tier-scaled radius. A pulse is requested on ticks
 * that are multiples of 20 and runs only when the queued "aura_damage" activation is granted.
 */
package com.galrebex.eim.trait.fire;

import com.galrebex.eim.trait.AuraTargets;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class InfernalAuraTrait implements EiMTrait {
    @Override public String getId() { return "infernal_aura"; }
    @Override public String getCategory() { return "fuego"; }
    @Override public String getMaxMaterial() { return "oro"; }

    @Override
    public void onAttach(LivingEntity mob, int tier) {
        if (!mob.level().isClientSide) {
            mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
        }
    }

    @Override
    public void onTick(LivingEntity mob, int tier, int ageTicks) {
        if (mob.level().isClientSide) return;
        // Every 100 ticks the infinite fire resistance is restored if it has been removed since
        // onAttach.
        if (ageTicks % 100 == 0) {
            if (!mob.hasEffect(MobEffects.FIRE_RESISTANCE)) {
                mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
            }
        }
        if (TraitInstanceContext.tryStartQueuedActivation(mob, "aura_damage", ageTicks % 20 == 0, 1)) {
            // Example: tier 2 gives a 4-block radius, 2 damage per pulse and a 2-second burn.
            double range = 3.0D + (tier * 0.5D);
            float damage = 1.0F + (tier * 0.5F);
            for (LivingEntity e : AuraTargets.find(mob, range)) {
                // Uses the magic damage source, so fire resistance on the victim does not block
                // this hit.
                e.hurt(mob.damageSources().magic(), damage);
                e.igniteForSeconds(tier);
            }
        }
    }

    @Override
    public String getDescription() { return "Genera un aura constante que quema y daña mágicamente a las entidades cercanas."; }
}
