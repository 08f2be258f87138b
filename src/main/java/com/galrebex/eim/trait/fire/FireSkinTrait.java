/*
 * Sets on fire both the targets the mob hits and the living entities that damage it, for two
 * seconds per tier.
 */
package com.galrebex.eim.trait.fire;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class FireSkinTrait implements EiMTrait {
    @Override public String getId() { return "fire_skin"; }
    @Override public String getCategory() { return "fuego"; }
    @Override public String getMaxMaterial() { return "cobre"; }

    @Override
	public void onHurtTarget(LivingEntity mob, LivingEntity target, float damageDealt, int tier) {
		// Example: tier 3 burns the target for 6 seconds.
		target.igniteForSeconds(2 * tier);
	}

    @Override
	public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int tier) {
		// Only damage whose causing entity is a LivingEntity ignites anyone; sources with no
		// causing entity are ignored.
		if (event.getSource().getEntity() instanceof LivingEntity attacker) {
			attacker.igniteForSeconds(2 * tier);
		}
	}

    @Override
	public String getDescription() { return "Quema a los objetivos al atacar y a los atacantes cuerpo a cuerpo."; }
}
