/*
 * Defense trait that cuts every incoming hit on its mob by a share that grows with the trait
 * level, then shows resistance particles around the mob. Damage that bypasses invulnerability
 * passes through unchanged.
 */
package com.galrebex.eim.trait.impl.defense;

import com.galrebex.eim.registry.EiMParticles;
import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * dampening (DEFENSA) — Compleja (máx. esmeralda)
 *
 * Nivel N: Reduce el daño recibido en un porcentaje.
 * Nv1: 15% de reducción de daño.
 * Nv2: 20% de reducción de daño.
 * Nv3: 25% de reducción.
 * Fórmula: reducción = 10% + (romanLevel * 5%)
 * Los daños 'irreducibles' (bypasses_invulnerability: vacío, /kill) no se reducen.
 */
public class DampeningTrait implements EiMTrait {

    @Override public String getId()          { return "dampening"; }
    @Override public String getCategory()    { return "defensa"; }
    @Override public String getMaxMaterial() { return "esmeralda"; }

    @Override public void onAttach(LivingEntity mob, int romanLevel) {}
    @Override public void onTick(LivingEntity mob, int romanLevel, int tick) {}

    @Override
    public void onHurt(LivingEntity victim, LivingIncomingDamageEvent event, int romanLevel) {
        // Dejar pasar los daños que ignoran la invulnerabilidad (kill, vacío)
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;

        // Level 1 gives 0.15, so an 8-damage hit mitigates 1.2 and lands as 6.8; level 3 gives
        // 0.25.
        float reductionPercent = 0.10f + (romanLevel * 0.05f);
        float originalDamage = event.getAmount();
        float mitigatedDamage = originalDamage * reductionPercent;
        // The reduction is written back into the event, which then carries the lowered amount.
        event.setAmount(originalDamage - mitigatedDamage);

        // Particles are sent only from a server level; the count rises with level, 3 at level 1,
        // spread 0.3 blocks around the mob's mid-height.
        if (victim.level() instanceof ServerLevel sl) {
            sl.sendParticles(EiMParticles.RESISTANCE.get(),
                    victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(),
                    2 + romanLevel, 0.3, 0.3, 0.3, 0.05);
        }
    }

    @Override public void onHurtTarget(LivingEntity attacker, LivingEntity target, float originalDamage, int romanLevel) {}
    @Override public void onDeath(LivingEntity mob, LivingDeathEvent event, int romanLevel) {}
}
