/*
 * Poisons in both directions, with the same level-scaled duration and amplifier: targets the mob
 * hits, and living attackers that struck it directly.
 */
package com.galrebex.eim.trait.impl.poison;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class PoisonousTrait implements EiMTrait {

    @Override
    public String getId() { return "poisonous"; }

    @Override
    public String getCategory() { return "veneno"; }

    @Override
    public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int romanLevel) {
        if (!mob.level().isClientSide()) {
            // Level 3 gives 100 + 120 = 220 ticks. The amplifier stays 0 up to level 3 and becomes
            // 1 (Poison II) from level 4.
            int duration = 100 + (romanLevel * 40);
            int amplifier = romanLevel > 3 ? 1 : 0;
            target.addEffect(new MobEffectInstance(MobEffects.POISON, duration, amplifier));
        }
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int romanLevel) {
        // The direct and causing entities match for melee hits but differ for projectiles, so
        // ranged attackers are not poisoned. Sources with no entity pass this check but fail the
        // LivingEntity test below.
        if (!mob.level().isClientSide && event.getSource().getDirectEntity() == event.getSource().getEntity()) {
            if (event.getSource().getEntity() instanceof LivingEntity attacker) {
                int duration = 100 + (romanLevel * 40);
                int amplifier = romanLevel > 3 ? 1 : 0;
                attacker.addEffect(new MobEffectInstance(MobEffects.POISON, duration, amplifier));
            }
        }
    }
}
