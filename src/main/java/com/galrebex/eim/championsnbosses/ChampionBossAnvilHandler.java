/*
 * Stops anvil and enchanting-table actions based on flags stored in an item's custom data. If
 * either anvil input is flagged to prevent anvil use, the whole update is cancelled. Otherwise the
 * operation is checked only when at least one input has an anvil-rules compound. It is sorted into
 * rename, material repair, item combining and enchanting, and cancelled if any kind that applies
 * lacks permission on either side. For the enchanting table, the offered level is set to zero when
 * an item's rules do not allow enchanting.
 */
package com.galrebex.eim.championsnbosses;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;

/**
 * Applies per-item anvil interaction rules without blocking vanilla mechanics globally.
 */
public final class ChampionBossAnvilHandler {
	private ChampionBossAnvilHandler() {
	}

	public static void onAnvilUpdate(AnvilUpdateEvent event) {
		if (ChampionBossItemTags.has(event.getLeft(), ChampionBossItemTags.PREVENT_ANVIL_USE)
				|| ChampionBossItemTags.has(event.getRight(), ChampionBossItemTags.PREVENT_ANVIL_USE)) {
			event.setCanceled(true);
			return;
		}

		ItemStack left = event.getLeft();
		ItemStack right = event.getRight();
		CompoundTag leftRules = ChampionBossItemTags.getAnvilRules(left);
		CompoundTag rightRules = ChampionBossItemTags.getAnvilRules(right);
		if (leftRules == null && rightRules == null) {
			return;
		}

		// Material repair takes priority, so a repair is never also counted as combining or
		// enchanting. Two enchanted swords of the same kind count as both combining and
		// enchanting, and each permission is checked.
		boolean materialRepair = isMaterialRepair(left, right);
		boolean itemCombining = !materialRepair && isItemCombining(left, right);
		boolean enchanting = !materialRepair && hasEnchantments(right);
		// Renaming is detected on its own, so it can be refused even when repair or combining is
		// allowed.
		boolean renaming = isRenameRequested(left, event.getName());

		if ((renaming && !isAllowed(leftRules, rightRules, ChampionBossItemTags.ALLOW_RENAME))
				|| (materialRepair && !isAllowed(leftRules, rightRules, ChampionBossItemTags.ALLOW_MATERIAL_REPAIR))
				|| (itemCombining && !isAllowed(leftRules, rightRules, ChampionBossItemTags.ALLOW_ITEM_COMBINING))
				|| (enchanting && !isAllowed(leftRules, rightRules, ChampionBossItemTags.ALLOW_ENCHANTING))) {
			event.setCanceled(true);
		}
	}

	public static void onEnchantmentLevelSet(EnchantmentLevelSetEvent event) {
		CompoundTag rules = ChampionBossItemTags.getAnvilRules(event.getItem());
		// A rules compound without the allow_enchanting key reads false here, so missing means
		// denied.
		if (rules != null && !rules.getBoolean(ChampionBossItemTags.ALLOW_ENCHANTING)) {
			event.setEnchantLevel(0);
		}
	}

	/**
	 * A side with no rules puts no limit on the action; a side that has rules must set the
	 * permission to true. Example: left {allow_rename:true} with no right rules allows renaming;
	 * left {} denies it.
	 */
	private static boolean isAllowed(CompoundTag leftRules, CompoundTag rightRules, String permission) {
		return (leftRules == null || leftRules.getBoolean(permission))
				&& (rightRules == null || rightRules.getBoolean(permission));
	}

	private static boolean isMaterialRepair(ItemStack left, ItemStack right) {
		return !left.isEmpty()
				&& !right.isEmpty()
				&& left.isDamageableItem()
				&& left.getItem().isValidRepairItem(left, right);
	}

	private static boolean isItemCombining(ItemStack left, ItemStack right) {
		return !left.isEmpty() && !right.isEmpty() && left.isDamageableItem() && left.is(right.getItem());
	}

	private static boolean hasEnchantments(ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}

		// Enchanted books keep their enchantments in the stored-enchantments component, not the
		// applied one.
		if (stack.is(Items.ENCHANTED_BOOK)) {
			return !stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
		}

		return !stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
	}

	private static boolean isRenameRequested(ItemStack left, String name) {
		if (left.isEmpty()) {
			return false;
		}

		// A blank name means the name is being cleared, which counts as a rename only if the item
		// has a custom name now. A non-blank name counts only if it differs from the current hover
		// name.
		if (name == null || name.isBlank()) {
			return left.has(DataComponents.CUSTOM_NAME);
		}

		return !name.equals(left.getHoverName().getString());
	}
}
