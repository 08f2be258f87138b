/*
 * Raises a living entity's movement speed once, when the trait attaches, by adding a permanent
 * attribute modifier that grows with the trait level. The other methods only return the trait's
 * id, category and material name.
 */
package com.galrebex.eim.trait.impl.evasion;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SpeedyTrait implements EiMTrait {

    private static final ResourceLocation SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("eim", "speedy");

    @Override
    public String getId() {
        return "speedy";
    }

    @Override
    public String getCategory() {
        return "velocidad";
    }

    @Override
    public String getMaxMaterial() {
        return "cobre";
    }

    @Override
    public void onAttach(LivingEntity mob, int level) {
        AttributeInstance speedAttr = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            // The modifier id comes from the instance context, so a repeated attach with the same
            // id finds the existing modifier and adds nothing.
            ResourceLocation modifierId = TraitInstanceContext.modifierId(SPEED_MODIFIER_ID);
            if (speedAttr.getModifier(modifierId) == null) {
                // ADD_MULTIPLIED_BASE adds amount times the base speed. Level 1 gives 0.3, so a
                // base of 0.1 becomes 0.13, and level 3 gives 0.5.
                double amount = 0.2 + (level * 0.1);
                AttributeModifier mod = new AttributeModifier(
                        modifierId,
                        amount,
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
                speedAttr.addPermanentModifier(mod);
            }
        }
    }
}
