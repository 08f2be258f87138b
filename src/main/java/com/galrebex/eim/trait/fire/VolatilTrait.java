/*
 * Keeps the mob immune to fire and makes it explode without destroying blocks. A non-fire hit has
 * a random chance to set off an explosion, and every death on the server sets one off. Fire
 * resistance is re-applied on attach and each tick through FireTraitProtection. Fire-tagged damage
 * is cancelled before the explosion roll, so burning never sets off a blast.
 */
package com.galrebex.eim.trait.fire;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class VolatilTrait implements EiMTrait {
    @Override public String getId() { return "volatil"; }
    @Override public String getCategory() { return "fuego"; }
    @Override public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onAttach(LivingEntity mob, int tier) {
        FireTraitProtection.ensure(mob);
    }

    @Override
    public void onTick(LivingEntity mob, int tier, int ageTicks) {
        // Runs on both sides; ensure itself does nothing on the client.
        FireTraitProtection.ensure(mob);
    }

    @Override
	public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int tier) {
		if (mob.level().isClientSide) return;
		
		if (event.getSource().is(DamageTypeTags.IS_FIRE)) {
			event.setCanceled(true);
			return;
		}
		
		// Example: tier 2 gives a 0.2 chance; from tier 18 the chance reaches 1.0 and every
		// non-fire hit explodes.
		float chance = 0.1F + (tier * 0.05F);
		if (mob.getRandom().nextFloat() < chance) {
			triggerExplosion(mob, tier);
		}
	}

    @Override
	public void onDeath(LivingEntity mob, LivingDeathEvent event, int tier) {
		if (mob.level().isClientSide) return;
		triggerExplosion(mob, tier);
	}

    private void triggerExplosion(LivingEntity mob, int tier) {
		float power = 1.0F + (tier * 0.3F);
		// The mob is the source entity, and mode NONE leaves blocks intact; tier 2 gives power
		// 1.6.
		mob.level().explode(mob, mob.getX(), mob.getY(), mob.getZ(), power, true, Level.ExplosionInteraction.NONE);
	}

    @Override
	public String getDescription() { return "Puede causar pequeñas explosiones de fuego al recibir daño, y explota siempre al morir."; }
}
