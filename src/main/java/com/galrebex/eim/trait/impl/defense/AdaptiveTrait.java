/*
 * Defense trait that rewards repeated hits of one damage type. It remembers the message id of the
 * last damage source the mob took. While consecutive hits keep that id, it builds stacks that each
 * cut incoming damage by 10%, up to level + 1 stacks. A hit of any other type records the new id
 * and drops the stacks to 0. Both values live in the mob's persistent data under keys from
 * TraitInstanceContext.stateKey; onAttach seeds them and onHurt reads and rewrites them.
 */
package com.galrebex.eim.trait.impl.defense;

import com.galrebex.eim.registry.EiMParticles;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * adaptive (DEFENSA) — Media (máx. diamante)
 *
 * Nivel N → máximo de N + 1 stacks acumulables.
 * Recibe el mismo tipo de daño que el anterior → gana 1 stack (+10% reducción por stack).
 * Recibe un tipo diferente al anterior → stacks se resetean a 0.
 * Visual: partículas adicionales proporcionales a los stacks.
 */
public class AdaptiveTrait implements EiMTrait {

    /**
     * Key suffixes that TraitInstanceContext.stateKey combines with the mob to give the stored
     * last damage id and stack count.
     */
    private static final String LAST_DMG_KEY = "eim_adapt_dmg";
    private static final String STACKS_KEY   = "eim_adapt_stacks";

    @Override public String getId()          { return "adaptive"; }
    @Override public String getCategory()    { return "defensa"; }
    @Override public String getMaxMaterial() { return "diamante"; }

    /**
     * Clears both stored values so a freshly attached trait starts with no recorded type and zero
     * stacks.
     */
    @Override
    public void onAttach(LivingEntity mob, int romanLevel) {
        mob.getPersistentData().putString(TraitInstanceContext.stateKey(mob, LAST_DMG_KEY), "");
        mob.getPersistentData().putInt(TraitInstanceContext.stateKey(mob, STACKS_KEY), 0);
    }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tick) {
        // Las partículas se generan directamente en onHurt() al recibir un ataque.
        if (mob.level().isClientSide && tick % 20 == 0) {}
    }

    @Override
    public void onHurt(LivingEntity victim, LivingIncomingDamageEvent event, int romanLevel) {
        DamageSource src = event.getSource();
        // Sources that bypass invulnerability return here, so they are not reduced and leave the
        // recorded type and stacks untouched.
        if (src.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;

        String currentDmg  = src.getMsgId();
        String lastDamageKey = TraitInstanceContext.stateKey(victim, LAST_DMG_KEY);
        String stacksKey = TraitInstanceContext.stateKey(victim, STACKS_KEY);
        String lastDmg     = victim.getPersistentData().getString(lastDamageKey);
        int    stacks      = victim.getPersistentData().getInt(stacksKey);
        int    maxStacks   = romanLevel + 1; // Nivel 1 → 2, Nivel 2 → 3, etc.

        // The first hit of a type only records it, and stacks are gained from the second
        // consecutive hit on. At level 2 (cap 3) with 10 damage per hit, hits 2, 3 and 4 land as
        // 9, 8 and 7, and later hits stay at 7.
        if (currentDmg.equals(lastDmg)) {
            // Mismo tipo de daño → acumular stack
            stacks = Math.min(maxStacks, stacks + 1);
            float reduction = stacks * 0.10f;
            float newDamage = event.getAmount() * (1.0f - reduction);
            event.setAmount(newDamage);
            victim.getPersistentData().putInt(stacksKey, stacks);

            if (victim.level() instanceof ServerLevel sl) {
                // Más partículas cuanto más stacks tenga
                sl.sendParticles(EiMParticles.STRENGTH.get(),
                        victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(),
                        stacks * 2, 0.4, 0.4, 0.4, 0.05);
            }
        } else {
            // Tipo diferente → reset de stacks (el primer hit siempre resetea)
            victim.getPersistentData().putString(lastDamageKey, currentDmg);
            victim.getPersistentData().putInt(stacksKey, 0);
        }
    }

    @Override public void onHurtTarget(LivingEntity attacker,
            LivingEntity target, float originalDamage, int romanLevel) {}
    @Override public void onDeath(LivingEntity mob,
            LivingDeathEvent event, int romanLevel) {}
}
