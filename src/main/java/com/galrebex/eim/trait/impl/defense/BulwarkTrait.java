/*
 * Defense trait that gives its mob flat armor and armor toughness scaling with the trait level,
 * through two permanent attribute modifiers set once on attach; the other hooks do nothing.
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
 * bulwark (DEFENSA) — Clásica (máx. hierro)
 *
 * Nivel N:
 *   Nv1: +2 blindaje, +1 tenacidad
 *   Nv2: +4 blindaje, +2 tenacidad
 *   Nv3: +6 blindaje, +3 tenacidad
 */
public class BulwarkTrait implements EiMTrait {

    /**
     * Base ids for the two modifiers; onAttach passes each one through
     * TraitInstanceContext.modifierId before using it.
     */
    private static final ResourceLocation BULWARK_ARMOR_ID =
            ResourceLocation.fromNamespaceAndPath("eim", "bulwark/bulwark_armor_uuid");
    private static final ResourceLocation BULWARK_TOUGHNESS_ID =
            ResourceLocation.fromNamespaceAndPath("eim", "bulwark/bulwark_toughness_uuid");

    @Override public String getId()          { return "bulwark"; }
    @Override public String getCategory()    { return "defensa"; }
    @Override public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onAttach(LivingEntity mob, int romanLevel) {
        ResourceLocation armorModifierId = TraitInstanceContext.modifierId(BULWARK_ARMOR_ID);
        ResourceLocation toughnessModifierId = TraitInstanceContext.modifierId(BULWARK_TOUGHNESS_ID);

        // Null when the mob has no armor attribute, in which case the armor bonus is skipped.
        AttributeInstance armor = mob.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            // Removing the modifier with the same id first lets a repeated onAttach replace the
            // earlier bonus with the current level's value.
            armor.removeModifier(armorModifierId);
            // ADD_VALUE adds the amount to the base value, so level 3 gives +6 armor here and +3
            // toughness below.
            armor.addPermanentModifier(new AttributeModifier(
                    armorModifierId, romanLevel * 2.0, AttributeModifier.Operation.ADD_VALUE));
        }

        AttributeInstance toughness = mob.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (toughness != null) {
            // Same remove-then-add order as for armor, for the same reason.
            toughness.removeModifier(toughnessModifierId);
            toughness.addPermanentModifier(new AttributeModifier(
                    toughnessModifierId, romanLevel * 1.0, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    // Sin eventos que manejar: el buff se aplica una sola vez en onAttach
    @Override public void onTick(LivingEntity mob, int romanLevel, int tick) {}
    @Override public void onHurt(LivingEntity victim, LivingIncomingDamageEvent event, int romanLevel) {}
    @Override public void onHurtTarget(LivingEntity attacker, LivingEntity target, float originalDamage, int romanLevel) {}
    @Override public void onDeath(LivingEntity mob, LivingDeathEvent event, int romanLevel) {}
}
