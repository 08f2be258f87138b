/*
 * Applies Weakness in both directions: to targets the mob hits, and on the server to living
 * attackers whose blow came from themselves rather than a projectile. Both paths share one
 * duration and amplifier formula.
 */
package com.galrebex.eim.trait.impl.poison;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class WeakeningTrait implements EiMTrait {

    @Override
    public String getId() { return "weakening"; }

    @Override
    public String getCategory() { return "maldicion"; }

    @Override
    public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int romanLevel) {
        if (!mob.level().isClientSide()) {
            // 100 ticks plus 40 per level, e.g. level 5 gives 300 ticks. Above level 3 the
            // amplifier rises to 1.
            int duration = 100 + (romanLevel * 40);
            int amplifier = romanLevel > 3 ? 1 : 0;
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration, amplifier));
        }
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int romanLevel) {
        // A projectile hit has the projectile as direct entity, so this retaliation covers only
        // attacks where the attacker itself was the direct source.
        if (!mob.level().isClientSide && event.getSource().getDirectEntity() == event.getSource().getEntity()) {
            if (event.getSource().getEntity() instanceof LivingEntity attacker) {
                int duration = 100 + (romanLevel * 40);
                int amplifier = romanLevel > 3 ? 1 : 0;
                attacker.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration, amplifier));
            }
        }
    }
}
