/*
 * Cancels mount events in which a living special mob of type BOSS tries to board a boat. It checks
 * only on the server side and only for mounting, never dismounting. It does nothing at all when
 * the config lets bosses ride boats.
 */
package com.galrebex.eim.championsnbosses;

import com.galrebex.eim.config.ChampionsNBossesConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

/**
 * Prevents special mobs of type BOSS from riding boats unless the config allows it.
 */
public final class ChampionBossBoatHandler {
	public static void onMount(EntityMountEvent event) {
		if (!event.isMounting()
				|| event.getLevel().isClientSide()
				|| ChampionsNBossesConfig.COMMON.bossesCanRideBoats.get()) {
			return;
		}

		if (event.getEntityBeingMounted() instanceof Boat && event.getEntityMounting() instanceof LivingEntity rider) {
			if (ChampionBossProfileManager.isSpecialMob(rider)
					&& ChampionBossProfileManager.getType(rider) == ChampionBossType.BOSS) {
				event.setCanceled(true);
			}
		}
	}

	private ChampionBossBoatHandler() {
	}
}
