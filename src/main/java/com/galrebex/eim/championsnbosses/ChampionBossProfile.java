/*
 * Holds one champion or boss definition as a record. The compact constructor stores unmodifiable
 * copies of every collection, so later changes to the caller's inputs do not reach it. The copyOf
 * calls throw on null collections or null elements. Equipment copies its stack when built.
 * commandName gives the file name without a ".json" ending.
 */
package com.galrebex.eim.championsnbosses;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Immutable champion or boss profile data.
 */
public record ChampionBossProfile(
		String id,
		ChampionBossType type,
		ResourceLocation entityId,
		String fileName,
		String displayName,
		String title,
		String announcement,
		String tier,
		int level,
		List<String> traits,
		double xpMultiplier,
		double rarityWeight,
		String spawnMode,
		double spawnChance,
		Set<ResourceLocation> dimensions,
		Set<ResourceLocation> biomes,
		Map<EquipmentSlot, ChampionBossProfile.Equipment> equipment,
		List<String> lootItems,
		boolean uniquePerDimension) {
	public ChampionBossProfile {
		traits = List.copyOf(traits);
		dimensions = Set.copyOf(dimensions);
		biomes = Set.copyOf(biomes);
		equipment = Map.copyOf(equipment);
		lootItems = List.copyOf(lootItems);
	}

	public String commandName() {
		// Strips exactly the five characters of ".json", so "boss.json" becomes "boss", and any
		// other name is returned as is.
		return fileName.endsWith(".json") ? fileName.substring(0, fileName.length() - 5) : fileName;
	}

	public record Equipment(ItemStack stack, float dropChance) {
		public Equipment {
			// The stack is copied when the record is built, but the accessor returns that stored
			// copy itself.
			stack = stack.copy();
		}
	}
}
