/*
 * Static catalog of the rune definitions: twelve records, one per Behavior constant, each stating
 * which item tags (melee, ranged, armor) can take the rune, an optional mod id it depends on, and
 * tuning fields that only FROST and WINDY set to non-zero. Lookups scan one fixed list by full id
 * or by command name, and the Definition methods answer compatibility questions for a given
 * ItemStack. EiMItemRuneService and ArmorRuneHandler call these checks before storing or
 * triggering a rune.
 */
package com.galrebex.eim.itemrune;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

public final class EiMItemRuneRegistry {
    /**
     * One constant per definition; isTotemRune and the service's charge-key switch both branch on
     * it.
     */
    public enum Behavior {
        FROST, POISONOUS, CONFUSING, BLINDING, BLEEDING, WITHERING, WINDY, GEOMANCY, CRYOMANCY, ENDER,
        TENACIOUS, UNDYING
    }

    /**
     * byId compares against id().toString(), so each string must match its definition's
     * ResourceLocation exactly, namespace included.
     */
    public static final String FROST_ID = "eim:frost";
    public static final String ENDER_ID = "eim:ender";
    public static final String WINDY_ID = "eim:windy";
    public static final String GEOMANCY_ID = "eim:geomancy";
    public static final String CRYOMANCY_ID = "eim:cryomancy";
    public static final String TENACIOUS_ID = "eim:tenacious";
    public static final String UNDYING_ID = "eim:undying";
    /**
     * At 20 ticks per second, 1800 ticks is 90 seconds and 1400 ticks is 70 seconds.
     */
    public static final int GEOMANCY_COOLDOWN_TICKS = 1800;
    public static final int CRYOMANCY_COOLDOWN_TICKS = 1400;
    /**
     * Each totem rune contributes this many extra charges through extraTotemCharges.
     */
    public static final int TOTEM_EXTRA_CHARGES_PER_RUNE = 2;
    /**
     * Read by ArmorRuneHandler: a 20% chance per eligible hit, an 80-tick (4 second) cooldown, up
     * to 16 target tries, and 8 blocks of reach either way on each horizontal axis.
     */
    public static final double ENDER_TELEPORT_CHANCE = 0.20D;
    public static final int ENDER_TELEPORT_COOLDOWN_TICKS = 80;
    public static final int ENDER_TELEPORT_ATTEMPTS = 16;
    public static final double ENDER_TELEPORT_RANGE = 8.0D;

    /**
     * Item tag keys; which items they contain is resolved from data pack tags at runtime, not
     * here.
     */
    public static final TagKey<Item> RUNE_ELIGIBLE_MELEE_WEAPONS = TagKey.create(
            Registries.ITEM, ResourceLocation.fromNamespaceAndPath("eim", "rune_eligible_weapons/melee"));
    public static final TagKey<Item> RUNE_ELIGIBLE_RANGED_WEAPONS = TagKey.create(
            Registries.ITEM, ResourceLocation.fromNamespaceAndPath("eim", "rune_eligible_weapons/ranged"));
    public static final TagKey<Item> RUNE_ELIGIBLE_ARMOR = TagKey.create(
            Registries.ITEM, ResourceLocation.fromNamespaceAndPath("eim", "rune_eligible_armor"));

    /**
     * Arguments follow the record's component order: id, command name, translation key, icon, icon
     * category, behavior, melee tag, ranged tag, armor tag, required mod, freeze ticks, projectile
     * impact radius, windy radius, horizontal knockback, vertical velocity, then two particle ids
     * and two sound ids. FROST takes melee and ranged items, freezes for 100 ticks and uses a 0.75
     * impact radius; its command name is "escarcha".
     */
    private static final Definition FROST = new Definition(
            ResourceLocation.parse(FROST_ID),
            "escarcha", "tooltip.eim.rune.frost", "❄", null, Behavior.FROST,
            RUNE_ELIGIBLE_MELEE_WEAPONS, RUNE_ELIGIBLE_RANGED_WEAPONS, null, null, 100, 0.75D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);
    /**
     * POISONOUS through WITHERING all use the same melee and ranged tags, need no mod and leave
     * every tuning field zero; they differ only in naming, icon and behavior.
     */
    private static final Definition POISONOUS = new Definition(
            ResourceLocation.fromNamespaceAndPath("eim", "poisonous"),
            "poisonous", "tooltip.eim.rune.poisonous", "🕱", "veneno", Behavior.POISONOUS,
            RUNE_ELIGIBLE_MELEE_WEAPONS, RUNE_ELIGIBLE_RANGED_WEAPONS, null, null, 0, 0.0D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);
    private static final Definition CONFUSING = new Definition(
            ResourceLocation.fromNamespaceAndPath("eim", "confusing"),
            "confusing", "tooltip.eim.rune.confusing", "👁", "ilusión", Behavior.CONFUSING,
            RUNE_ELIGIBLE_MELEE_WEAPONS, RUNE_ELIGIBLE_RANGED_WEAPONS, null, null, 0, 0.0D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);
    private static final Definition BLINDING = new Definition(
            ResourceLocation.fromNamespaceAndPath("eim", "blinding"),
            "blinding", "tooltip.eim.rune.blinding", "👁", "ilusión", Behavior.BLINDING,
            RUNE_ELIGIBLE_MELEE_WEAPONS, RUNE_ELIGIBLE_RANGED_WEAPONS, null, null, 0, 0.0D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);
    private static final Definition BLEEDING = new Definition(
            ResourceLocation.fromNamespaceAndPath("eim", "bleeding"),
            "bleeding", "tooltip.eim.rune.bleeding", "♦", "sangrado", Behavior.BLEEDING,
            RUNE_ELIGIBLE_MELEE_WEAPONS, RUNE_ELIGIBLE_RANGED_WEAPONS, null, null, 0, 0.0D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);
    private static final Definition WITHERING = new Definition(
            ResourceLocation.fromNamespaceAndPath("eim", "withering"),
            "withering", "tooltip.eim.rune.withering", "☠", "wither", Behavior.WITHERING,
            RUNE_ELIGIBLE_MELEE_WEAPONS, RUNE_ELIGIBLE_RANGED_WEAPONS, null, null, 0, 0.0D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);
    /**
     * Applies to ranged items only and is available only when the mod "dtm" is loaded; its
     * particle ids come from that mod's namespace and its sounds from this one.
     */
    private static final Definition WINDY = new Definition(
            ResourceLocation.parse(WINDY_ID),
            "windy", "tooltip.eim.rune.windy", "\u0f04", "aeromancy", Behavior.WINDY,
            null, RUNE_ELIGIBLE_RANGED_WEAPONS, null, "dtm", 0,
            0.0D, 3.5D, 1.7F, 0.8D,
            ResourceLocation.fromNamespaceAndPath("dtm", "blast_line"),
            ResourceLocation.fromNamespaceAndPath("dtm", "updraft_line"),
            ResourceLocation.fromNamespaceAndPath("eim", "rune.windy.blast"),
            ResourceLocation.fromNamespaceAndPath("eim", "rune.windy.lift"));
    /**
     * Ranged-only and depends on "dtm", like WINDY.
     */
    private static final Definition GEOMANCY = new Definition(
            ResourceLocation.parse(GEOMANCY_ID),
            "geomancy", "tooltip.eim.rune.geomancy", "☗", "geomancy", Behavior.GEOMANCY,
            null, RUNE_ELIGIBLE_RANGED_WEAPONS, null, "dtm", 0, 0.0D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);
    /**
     * Takes melee and ranged items but, like WINDY, is unavailable unless "dtm" is loaded.
     */
    private static final Definition CRYOMANCY = new Definition(
            ResourceLocation.parse(CRYOMANCY_ID),
            "cryomancy", "tooltip.eim.rune.cryomancy", "❅", "cryomancy", Behavior.CRYOMANCY,
            RUNE_ELIGIBLE_MELEE_WEAPONS, RUNE_ELIGIBLE_RANGED_WEAPONS, null, "dtm", 0, 0.0D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);
    /**
     * Only the armor tag is set, so isArmorRune is true and supportsMelee and supportsProjectile
     * are always false for it.
     */
    private static final Definition ENDER = new Definition(
            ResourceLocation.parse(ENDER_ID),
            "ender", "tooltip.eim.rune.ender", "✧", "evasion", Behavior.ENDER,
            null, null, RUNE_ELIGIBLE_ARMOR, null, 0,
            0.0D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);
    /**
     * No item tags are set; TENACIOUS and UNDYING reach items only through supportsTotem, which
     * accepts just the totem of undying.
     */
    private static final Definition TENACIOUS = new Definition(
            ResourceLocation.parse(TENACIOUS_ID),
            "tenacious", "tooltip.eim.rune.tenacious", "♥", "vida", Behavior.TENACIOUS,
            null, null, null, null, 0, 0.0D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);
    private static final Definition UNDYING = new Definition(
            ResourceLocation.parse(UNDYING_ID),
            "undying", "tooltip.eim.rune.undying", "☠", "vida", Behavior.UNDYING,
            null, null, null, null, 0, 0.0D, 0.0D, 0.0F, 0.0D,
            null, null, null, null);

    /**
     * Order decides which definition a lookup returns first; List.of is unmodifiable, so all() can
     * hand it out without copying.
     */
    private static final List<Definition> DEFINITIONS = List.of(
            FROST, POISONOUS, CONFUSING, BLINDING, BLEEDING, WITHERING, WINDY, GEOMANCY, CRYOMANCY,
            ENDER, TENACIOUS, UNDYING);

    private EiMItemRuneRegistry() {
    }

    /**
     * Case-sensitive match on the full id, so "eim:ender" finds ENDER but "ender" finds nothing.
     */
    public static Optional<Definition> byId(String id) {
        return DEFINITIONS.stream().filter(definition -> definition.id().toString().equals(id)).findFirst();
    }

    /**
     * Case-insensitive match on command name or full id: "ESCARCHA" and "EIM:FROST" both find
     * FROST, while "frost" matches neither its command name nor its id.
     */
    public static Optional<Definition> byCommandName(String name) {
        return DEFINITIONS.stream().filter(definition ->
                definition.commandName().equalsIgnoreCase(name) || definition.id().toString().equalsIgnoreCase(name)).findFirst();
    }

    public static List<Definition> all() {
        return DEFINITIONS;
    }

    /**
     * Returned by EiMItemRuneService.nextWindyMode, which alternates between the two.
     */
    public enum WindyMode {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * A null tag means the rune has no trigger of that kind; a null requiredModId means it is
     * always available.
     */
    public record Definition(
            ResourceLocation id,
            String commandName,
            String translationKey,
            String icon,
            String iconCategory,
            Behavior behavior,
            TagKey<Item> meleeItems,
            TagKey<Item> rangedItems,
            TagKey<Item> armorItems,
            String requiredModId,
            int freezeDurationTicks,
            double projectileImpactRadius,
            double windyImpactRadius,
            float horizontalKnockback,
            double verticalLaunchVelocity,
            ResourceLocation horizontalParticle,
            ResourceLocation verticalParticle,
            ResourceLocation horizontalSound,
            ResourceLocation verticalSound
    ) {
        /**
         * Each support check is false for an empty stack or a null tag, and otherwise asks whether
         * the stack is in that tag.
         */
        public boolean supportsMelee(ItemStack stack) {
            return !stack.isEmpty() && this.meleeItems != null && stack.is(this.meleeItems);
        }

        public boolean supportsProjectile(ItemStack stack) {
            return !stack.isEmpty() && this.rangedItems != null && stack.is(this.rangedItems);
        }

        public boolean supportsArmor(ItemStack stack) {
            return !stack.isEmpty() && this.armorItems != null && stack.is(this.armorItems);
        }

        public boolean isArmorRune() {
            return this.armorItems != null;
        }

        public boolean isTotemRune() {
            return this.behavior == Behavior.TENACIOUS || this.behavior == Behavior.UNDYING;
        }

        /**
         * Needs both a totem behavior and a stack that is the vanilla totem of undying.
         */
        public boolean supportsTotem(ItemStack stack) {
            return isTotemRune() && !stack.isEmpty() && stack.is(Items.TOTEM_OF_UNDYING);
        }

        /**
         * EiMItemRuneService.apply uses this union to reject items that no trigger of the rune can
         * use.
         */
        public boolean supportsAnyTrigger(ItemStack stack) {
            return supportsMelee(stack) || supportsProjectile(stack) || supportsArmor(stack) || supportsTotem(stack);
        }

        /**
         * 2 for TENACIOUS and UNDYING, 0 for every other rune.
         */
        public int extraTotemCharges() {
            return isTotemRune() ? TOTEM_EXTRA_CHARGES_PER_RUNE : 0;
        }

        public boolean hasProjectileTrigger() {
            return this.rangedItems != null;
        }

        /**
         * Asks NeoForge's ModList whether the required mod is loaded.
         */
        public boolean isAvailable() {
            return this.requiredModId == null || ModList.get().isLoaded(this.requiredModId);
        }
    }
}
