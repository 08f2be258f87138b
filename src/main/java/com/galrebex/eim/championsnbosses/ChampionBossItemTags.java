/*
 * Names the keys read from an item's custom data component and offers two readers: a flag test and
 * an anvil-rules lookup. Empty stacks and stacks without custom data get the neutral answer, false
 * or null. The first block of constants are top-level keys in the custom data. The allow_*
 * constants are permission keys inside the anvil-rules compound.
 */
package com.galrebex.eim.championsnbosses;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

final class ChampionBossItemTags {
	static final String PREVENT_NETHERITE_UPGRADE = "eim_prevent_netherite_upgrade";
	static final String PREVENT_ANVIL_USE = "eim_prevent_anvil_use";
	static final String ANVIL_RULES = "eim_anvil_rules";
	static final String ON_HIT_EFFECTS = "eim_on_hit_effects";
	static final String ON_PROJECTILE_HIT = "eim_on_projectile_hit";
	static final String PROJECTILE_HIT_EFFECTS = "eim_projectile_hit_effects";
	static final String ITEM_EFFECTS = "eim_item_effects";
	static final String PROJECTILE_ITEM_EFFECTS = "eim_projectile_item_effects";
	static final String PROJECTILE_ITEM_RUNES = "eim_projectile_item_runes";
	static final String LEGACY_PROJECTILE_ITEM_POWERS = "eim_projectile_item_powers";
	static final String PROJECTILE_WINDY_VERTICAL = "eim_projectile_windy_vertical";
	static final String ALLOW_RENAME = "allow_rename";
	static final String ALLOW_MATERIAL_REPAIR = "allow_material_repair";
	static final String ALLOW_ITEM_COMBINING = "allow_item_combining";
	static final String ALLOW_ENCHANTING = "allow_enchanting";

	private ChampionBossItemTags() {
	}

	/**
	 * copyTag hands back a copy, so nothing done to the result changes the stack.
	 */
	private static CompoundTag itemData(ItemStack stack) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
	}

	static boolean has(ItemStack stack, String tag) {
		// A flag counts only when it reads as the integer 1; a missing key reads 0, and a value
		// such as 2 also counts as unset.
		return !stack.isEmpty() && stack.has(DataComponents.CUSTOM_DATA) && itemData(stack).getInt(tag) == 1;
	}

	static CompoundTag getAnvilRules(ItemStack stack) {
		// The key must hold a compound; if the key is missing or holds another tag type, the
		// result is null, which callers read as "no rules".
		if (stack.isEmpty() || !stack.has(DataComponents.CUSTOM_DATA) || !itemData(stack).contains(ANVIL_RULES, Tag.TAG_COMPOUND)) {
			return null;
		}

		// The custom data is copied again here, so the returned compound is not linked to the
		// stack.
		return itemData(stack).getCompound(ANVIL_RULES);
	}
}
