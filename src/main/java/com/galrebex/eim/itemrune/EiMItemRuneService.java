/*
 * Stores and reads rune ids in an ItemStack's custom data component, merging two string-list keys
 * when reading. apply checks a definition against the stack before appending its id, and has also
 * recognises frost from separate effect entries. The class also keeps per-stack state: a flag that
 * alternates the windy mode on each call, and used-charge counters for totem runes that
 * consumeNextTotemCharge raises. Reads work on a copied tag; every write goes through
 * CustomData.update.
 */
package com.galrebex.eim.itemrune;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class EiMItemRuneService {
    public static final String ITEM_RUNES_TAG = "eim_item_runes";
    public static final String PROJECTILE_ITEM_RUNES_TAG = "eim_projectile_item_runes";
    /**
     * Read alongside ITEM_RUNES_TAG but never written here; apply writes the merged list into
     * ITEM_RUNES_TAG, and since append drops duplicates, ids present under both keys are not
     * doubled.
     */
    private static final String LEGACY_RUNES = "eim_item_powers";
    private static final String WINDY_NEXT = "eim_item_rune_windy_next_vertical";
    private static final String TENACIOUS_USED = "eim_item_rune_tenacious_charges_used";
    private static final String UNDYING_USED = "eim_item_rune_undying_charges_used";

    private EiMItemRuneService() {
    }

    /**
     * copyTag returns a copy, so edits to the result do not reach the stack; changes must go
     * through CustomData.update.
     */
    private static CompoundTag read(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * Checks run in order, so an empty stack, a null rune or a missing mod gives UNAVAILABLE
     * before compatibility is tested; for example, the ender rune on a sword gives INCOMPATIBLE
     * because the sword is not in the armor tag.
     */
    public static ApplyResult apply(ItemStack stack, EiMItemRuneRegistry.Definition rune) {
        if (stack.isEmpty() || rune == null || !rune.isAvailable()) {
            return ApplyResult.UNAVAILABLE;
        }
        if (!rune.supportsAnyTrigger(stack)) {
            return ApplyResult.INCOMPATIBLE;
        }
        if (has(stack, rune.id().toString())) {
            return ApplyResult.ALREADY_APPLIED;
        }
        ListTag runes = getRunes(stack);
        runes.add(StringTag.valueOf(rune.id().toString()));
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(ITEM_RUNES_TAG, runes));
        return ApplyResult.APPLIED;
    }

    public static boolean has(ItemStack stack, String runeId) {
        if (getRuneIds(stack).contains(runeId)) {
            return true;
        }
        // Extra lookup for frost only: a compound-list entry (NBT type 10) whose "effect" string
        // equals the id, or a compound stored under "eim_on_projectile_hit", also counts.
        if (stack.isEmpty() || !EiMItemRuneRegistry.FROST_ID.equals(runeId)) {
            return false;
        }
        CompoundTag data = read(stack);
        ListTag effects = data.getList("eim_item_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            if (runeId.equals(effects.getCompound(i).getString("effect"))) {
                return true;
            }
        }
        return data.contains("eim_on_projectile_hit", Tag.TAG_COMPOUND);
    }

    /**
     * ITEM_RUNES_TAG entries come first, then those from the second key, with blanks and repeats
     * removed; the returned list is unmodifiable.
     */
    public static List<String> getRuneIds(ItemStack stack) {
        if (stack.isEmpty()) {
            return List.of();
        }
        CompoundTag data = read(stack);
        List<String> ids = new ArrayList<>();
        append(data, ITEM_RUNES_TAG, ids);
        append(data, LEGACY_RUNES, ids);
        return List.copyOf(ids);
    }

    public static ListTag getRunes(ItemStack stack) {
        ListTag result = new ListTag();
        for (String id : getRuneIds(stack)) {
            result.add(StringTag.valueOf(id));
        }
        return result;
    }

    /**
     * Flips the stored flag on every call: a missing or false flag returns HORIZONTAL and stores
     * true, so the next call returns VERTICAL and stores false.
     */
    public static EiMItemRuneRegistry.WindyMode nextWindyMode(ItemStack stack) {
        boolean vertical = read(stack).getBoolean(WINDY_NEXT);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(WINDY_NEXT, !vertical));
        return vertical ? EiMItemRuneRegistry.WindyMode.VERTICAL : EiMItemRuneRegistry.WindyMode.HORIZONTAL;
    }

    /**
     * Remaining charges are the rune's extra charges minus the used count, with negatives treated
     * as 0; TENACIOUS with one charge used gives 2 - 1 = 1.
     */
    public static int getRemainingTotemCharges(ItemStack stack, EiMItemRuneRegistry.Definition rune) {
        if (stack.isEmpty() || rune == null || !rune.isTotemRune() || !rune.supportsTotem(stack) || !has(stack, rune.id().toString())) {
            return 0;
        }
        return Math.max(0, rune.extraTotemCharges() - Math.max(0, read(stack).getInt(chargeKey(rune))));
    }

    /**
     * Spends one charge from the first totem rune in getRuneIds order that has any left and
     * returns that rune; a totem with TENACIOUS then UNDYING spends TENACIOUS twice, then UNDYING
     * twice, then returns empty.
     */
    public static Optional<EiMItemRuneRegistry.Definition> consumeNextTotemCharge(ItemStack stack) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        for (String id : getRuneIds(stack)) {
            var rune = EiMItemRuneRegistry.byId(id).orElse(null);
            if (rune == null || !rune.isTotemRune() || !rune.isAvailable() || getRemainingTotemCharges(stack, rune) <= 0) {
                continue;
            }
            String key = chargeKey(rune);
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag ->
                    tag.putInt(key, Math.min(rune.extraTotemCharges(), Math.max(0, tag.getInt(key)) + 1)));
            return Optional.of(rune);
        }
        return Optional.empty();
    }

    /**
     * Both callers check isTotemRune first, so only the two used-charge keys are produced here.
     */
    private static String chargeKey(EiMItemRuneRegistry.Definition rune) {
        return switch (rune.behavior()) {
            case TENACIOUS -> TENACIOUS_USED;
            case UNDYING -> UNDYING_USED;
            default -> "";
        };
    }

    private static void append(CompoundTag data, String key, List<String> ids) {
        // NBT type 8 selects string entries; blank strings and ids already collected are skipped.
        ListTag values = data.getList(key, Tag.TAG_STRING);
        for (int i = 0; i < values.size(); i++) {
            String id = values.getString(i);
            if (!id.isBlank() && !ids.contains(id)) {
                ids.add(id);
            }
        }
    }

    public enum ApplyResult {
        APPLIED,
        ALREADY_APPLIED,
        INCOMPATIBLE,
        UNAVAILABLE
    }
}
