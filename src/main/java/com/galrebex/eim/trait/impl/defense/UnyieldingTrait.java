/*
 * Defense trait that raises its mob's knockback resistance by a level-scaled amount through one
 * permanent attribute modifier set on attach; the other hooks are empty.
 */
package com.galrebex.eim.trait.impl.defense;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * unyielding (DEFENSA) — Clásica (máx. cobre)
 *
 * Resistencia al empuje.
 * - Nivel 1: 60% de resistencia al empuje.
 * - Nivel 2: 80% de resistencia al empuje.
 * - Nivel 3 o más: 100% de resistencia al empuje.
 * Nota: 1.0 es inmunidad absoluta al knockback.
 */
public class UnyieldingTrait implements EiMTrait {

    /**
     * Base id for the modifier; onAttach turns it into the id it uses through
     * TraitInstanceContext.modifierId.
     */
    private static final ResourceLocation UNYIELDING_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("eim", "unyielding");

    @Override
    public String getId() {
        return "unyielding";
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
    public void onAttach(LivingEntity mob, int romanLevel) {
        // Null when the mob lacks the attribute, which skips the bonus entirely.
        AttributeInstance kb = mob.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (kb != null) {
            ResourceLocation modifierId = TraitInstanceContext.modifierId(UNYIELDING_MODIFIER_ID);
            // Removing first lets a repeated onAttach replace the bonus with the current level's
            // value.
            kb.removeModifier(modifierId);
            // Nv1: 0.6, Nv2: 0.8, Nv3+: 1.0
            double resistance = Math.min(1.0, 0.4 + (romanLevel * 0.2));
            // The clamp holds the bonus at 1.0 from level 3 on, where 0.4 + 0.6 already reaches
            // full immunity. ADD_VALUE adds onto the mob's base resistance, and vanilla limits the
            // attribute to 1.0, so a mob with its own resistance saturates sooner.
            kb.addPermanentModifier(new AttributeModifier(
                    modifierId, resistance, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    // Sin eventos que manejar — el buff de knockback se aplica una sola vez en onAttach
    @Override public void onTick(LivingEntity mob, int romanLevel, int tick) {}

    @Override public void onHurt(LivingEntity victim, LivingIncomingDamageEvent event, int romanLevel) {}
    @Override public void onHurtTarget(LivingEntity attacker, LivingEntity target, float originalDamage, int romanLevel) {}

    @Override public void onDeath(LivingEntity mob, LivingDeathEvent event, int romanLevel) {}
}
