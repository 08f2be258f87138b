// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// Vanilla items the mod uses (plus a few common ones), registered into BuiltInRegistries.ITEM on class load.
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties().fireResistant()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1)));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new Item(new Item.Properties()));
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item FIRE_CHARGE = register("fire_charge", new Item(new Item.Properties()));
    public static final Item TRIDENT = register("trident", new Item(new Item.Properties().durability(250)));
    public static final Item BOW = register("bow", new Item(new Item.Properties().durability(384)));
    public static final Item CROSSBOW = register("crossbow", new Item(new Item.Properties().durability(465)));
    /**
     * No repair material here, while the game repairs a shield with planks.
     */
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().durability(336)));
    public static final Item IRON_SWORD = register("iron_sword", repairable(250, IRON_INGOT));
    public static final Item DIAMOND_SWORD = register("diamond_sword", repairable(1561, DIAMOND));
    /**
     * Not fire resistant here; the game's netherite sword, tools and armour survive fire and lava.
     */
    public static final Item NETHERITE_SWORD = register("netherite_sword", repairable(2031, NETHERITE_INGOT));
    public static final Item IRON_AXE = register("iron_axe", repairable(250, IRON_INGOT));
    public static final Item DIAMOND_AXE = register("diamond_axe", repairable(1561, DIAMOND));
    public static final Item IRON_HELMET = register("iron_helmet", repairable(165, IRON_INGOT));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", repairable(240, IRON_INGOT));
    public static final Item IRON_LEGGINGS = register("iron_leggings", repairable(225, IRON_INGOT));
    public static final Item IRON_BOOTS = register("iron_boots", repairable(195, IRON_INGOT));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", repairable(363, DIAMOND));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", repairable(528, DIAMOND));
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", repairable(495, DIAMOND));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", repairable(429, DIAMOND));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", repairable(1561, DIAMOND));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", repairable(1561, DIAMOND));
    public static final Item DIAMOND_HOE = register("diamond_hoe", repairable(1561, DIAMOND));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", repairable(2031, NETHERITE_INGOT));
    public static final Item NETHERITE_AXE = register("netherite_axe", repairable(2031, NETHERITE_INGOT));
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", repairable(2031, NETHERITE_INGOT));
    public static final Item NETHERITE_HOE = register("netherite_hoe", repairable(2031, NETHERITE_INGOT));
    public static final Item NETHERITE_HELMET = register("netherite_helmet", repairable(407, NETHERITE_INGOT));
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", repairable(592, NETHERITE_INGOT));
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", repairable(555, NETHERITE_INGOT));
    public static final Item NETHERITE_BOOTS = register("netherite_boots", repairable(481, NETHERITE_INGOT));
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template", new Item(new Item.Properties()));
    // Named by the mod's default drop pools.
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = register("iron_nugget", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item(new Item.Properties()));
    /**
     * No food component, so unlike the game bread, golden carrots and golden apples cannot be
     * eaten here.
     */
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item(new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties()));
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item(new Item.Properties().fireResistant()));
    public static final Item ECHO_SHARD = register("echo_shard", new Item(new Item.Properties()));

    // Tool/armor stand-in: damageable and repaired by its material, like the host's tiered items.
    private static Item repairable(int durability, Item material) {
        // Only durability and repair material; the game's tools and armour also carry attack or
        // armour attributes, mining rules, an equip slot and enchantability.
        return new Item(new Item.Properties().durability(durability)) {
            @Override public boolean isValidRepairItem(ItemStack stack, ItemStack repairCandidate) {
                return repairCandidate.is(material);
            }
        };
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
