/*
 * Keeps a recurring absorption effect on a mob, with a strength that rises with its level, and
 * pauses renewal after the mob is hurt. A countdown stored in the mob's persistent data ties the
 * methods together: onAttach clears it, onHurt sets it to 200, and each onTick call lowers it by
 * one. Absorption is only reapplied once it reaches zero.
 */
package com.galrebex.eim.trait.impl.defense;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Atributo de Escudo.
 * Otorga un efecto continuo cuyo amplificador escala con el nivel.
 * Si recibe daño, entra en enfriamiento de 10s antes de renovar el efecto.
 */
public class ShieldingTrait implements EiMTrait {

    /**
     * Key for the countdown, shared by onAttach, onTick and onHurt.
     */
    private static final String COOLDOWN_KEY = "eim_shielding_cooldown";

    @Override
    public String getId() { return "shielding"; }

    @Override
    public String getCategory() { return "defensa"; }

    @Override
    public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onAttach(LivingEntity mob, int romanLevel) {
        mob.getPersistentData().putInt(COOLDOWN_KEY, 0);
    }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tick) {
        int cd = mob.getPersistentData().getInt(COOLDOWN_KEY);
        if (cd > 0) {
            mob.getPersistentData().putInt(COOLDOWN_KEY, cd - 1);
        } else {
            // Renews when absorption is missing or has under 20 ticks left, so it is topped up
            // before it lapses. For example, level 3 gives amplifier 2.
            if (!mob.hasEffect(MobEffects.ABSORPTION) || mob.getEffect(MobEffects.ABSORPTION).getDuration() < 20) {
                // Amplificador (N-1): 0 hasta 4
                int amplifier = Math.max(0, romanLevel - 1);
                // Duración de 10s (200 ticks)
                mob.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, amplifier, false, false, false));
            }
        }
    }

    @Override
    public void onHurt(LivingEntity victim, LivingIncomingDamageEvent event, int romanLevel) {
        // Each hit restarts the full countdown, so repeated hits keep renewal paused.
        victim.getPersistentData().putInt(COOLDOWN_KEY, 200); // 200 ticks = 10s
    }

    /**
     * Attacking others has no shielding effect.
     */
    @Override
    public void onHurtTarget(LivingEntity attacker, LivingEntity target, float originalDamage, int romanLevel) {
    }

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int romanLevel) {
    }

}
