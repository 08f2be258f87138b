/*
 * Defense trait that gives its mob a level-scaled chance to cancel a projectile hit outright. Each
 * block is answered with a shield-block sound and wind particles; no other hook does anything.
 */
package com.galrebex.eim.trait.impl.defense;

import com.galrebex.eim.registry.EiMParticles;
import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * deflecting (DEFENSA) — Sencilla (máx. cobre)
 *
 * Probabilidad de bloquear el daño de un proyectil.
 * Probabilidad de bloqueo (cancelación): 20% + (nivel * 10%).
 * Sonido de: Bloqueo con escudo.
 * Partículas: Viento cargado (🌪️).
 */
public class DeflectingTrait implements EiMTrait {

    @Override
    public String getId() {
        return "deflecting";
    }

    @Override
    public String getCategory() {
        return "defensa";
    }

    @Override
    public String getMaxMaterial() {
        return "cobre";
    }

    @Override
    public void onAttach(LivingEntity mob, int romanLevel) {}

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tick) {}

    @Override
    public void onHurt(LivingEntity victim, LivingIncomingDamageEvent event, int romanLevel) {
        // Only sources tagged as projectiles are considered, so melee and other damage always
        // pass.
        if (event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
            // nextDouble returns values in [0, 1), so from level 8 the chance reaches 1.0 and
            // every projectile is blocked.
            double chance = 0.20 + (romanLevel * 0.10); // 30% nv1, 40% nv2, 50% nv3
            
            if (victim.getRandom().nextDouble() < chance) {
                // Cancelling the incoming damage event drops the whole hit instead of reducing it.
                event.setCanceled(true);
                
                if (victim.level() instanceof ServerLevel sl) {
                    // A null player argument sends the sound to every nearby player; the pitch
                    // varies randomly between 0.8 and 1.2.
                    sl.playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                            SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 1.0f, 0.8f + victim.getRandom().nextFloat() * 0.4f);
                    
                    // The particle count is 5 + level, so 6 at level 1.
                    sl.sendParticles(EiMParticles.WIND_CHARGED.get(),
                            victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(),
                            5 + romanLevel, 0.4, 0.4, 0.4, 0.1);
                }
            }
        }
    }

    @Override
    public void onHurtTarget(LivingEntity attacker, LivingEntity target, float originalDamage, int romanLevel) {}

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int romanLevel) {}
}
