/*
 * Applies Wither in both directions: to targets the mob hits, and on the server to living
 * attackers that struck it directly. Both paths use the same duration and amplifier formulas.
 */
package com.galrebex.eim.trait.impl.poison;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class WitheringTrait implements EiMTrait {
    @Override public String getId() { return "withering"; }
    @Override public String getCategory() { return "wither"; }
    @Override public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int romanLevel) {
        if (mob.level().isClientSide) return;
        // Aplica Wither progresivo
        // Duracion base: 3s + 1s por nivel romano
        // Amplificador o duracion escalan con el nivel
        int duration = 60 + (romanLevel * 20);
        // Level 2 gives 60 + 40 = 100 ticks at amplifier 0. Level 4 gives 140 ticks at amplifier
        // 1.
        int amplifier = (romanLevel > 3) ? 1 : 0; // Nivel 2 (II) si es muy alto
        target.addEffect(new MobEffectInstance(MobEffects.WITHER, duration, amplifier));
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int romanLevel) {
        // Recibir daño prolonga/refresca el Wither en el atacante
        if (!mob.level().isClientSide && event.getSource().getDirectEntity() == event.getSource().getEntity()) {
            // Projectile hits fail the direct-entity check above, because their direct entity is
            // the projectile. A source with no entity passes that check but is dropped here.
            if (event.getSource().getEntity() instanceof LivingEntity attacker) {
                // Mismo efecto
                int duration = 60 + (romanLevel * 20);
                int amplifier = (romanLevel > 3) ? 1 : 0;
                attacker.addEffect(new MobEffectInstance(MobEffects.WITHER, duration, amplifier));
            }
        }
    }
}
