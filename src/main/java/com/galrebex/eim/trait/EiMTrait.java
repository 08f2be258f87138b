/*
 * Contract each trait implements: an identity (id, category, material tier), selection gates, and
 * hooks that receive the trait level. Every hook has an empty default, so an implementation
 * overrides only the events it reacts to. The description falls back to the id, and selection
 * categories are derived from the id.
 */
package com.galrebex.eim.trait;

import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public interface EiMTrait {
    String getId();

    String getCategory();

    /**
     * Default tier, which config may override. selectTraits admits the trait for any requested
     * material at or above this tier in MATERIAL_ORDER, while selectTraitsStrict admits it only at
     * this exact tier.
     */
    String getMaxMaterial();

    default boolean isEnabled() {
        return true;
    }

    default boolean canSelectFor(LivingEntity mob) {
        return true;
    }

    default void onAttach(LivingEntity mob, int level) {
    }

    default void onTick(LivingEntity mob, int level, int tick) {
    }

    default void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int level) {
    }

    default void onDeath(LivingEntity mob, LivingDeathEvent event, int level) {
    }

    default void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
    }

    default String getDescription() {
        return getId();
    }

    default Set<TraitSelectionCategory> getSelectionCategories() {
        return TraitSelectionCategories.forTraitId(getId());
    }
}
