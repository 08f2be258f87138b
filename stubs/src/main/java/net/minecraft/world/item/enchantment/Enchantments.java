// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    /**
     * Only these 21 keys exist here, while the game's class has more, such as silk_touch.
     */
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = key("fire_protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling");
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection");
    public static final ResourceKey<Enchantment> THORNS = key("thorns");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> PUNCH = key("punch");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> LOYALTY = key("loyalty");
    public static final ResourceKey<Enchantment> MENDING = key("mending");

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    // Fills a (data-driven) enchantment registry with the vanilla entries above.
    public static void bootstrap(Registry<Enchantment> registry) {
        add(registry, PROTECTION, 4); add(registry, FIRE_PROTECTION, 4); add(registry, FEATHER_FALLING, 4);
        add(registry, BLAST_PROTECTION, 4); add(registry, PROJECTILE_PROTECTION, 4); add(registry, THORNS, 3);
        add(registry, SHARPNESS, 5); add(registry, SMITE, 5); add(registry, KNOCKBACK, 2); add(registry, FIRE_ASPECT, 2);
        add(registry, LOOTING, 3); add(registry, SWEEPING_EDGE, 3); add(registry, EFFICIENCY, 5); add(registry, UNBREAKING, 3);
        add(registry, FORTUNE, 3); add(registry, POWER, 5); add(registry, PUNCH, 2); add(registry, FLAME, 1);
        add(registry, INFINITY, 1); add(registry, LOYALTY, 3); add(registry, MENDING, 1);
    }

    private static void add(Registry<Enchantment> registry, ResourceKey<Enchantment> key, int maxLevel) {
        if (!registry.containsKey(key)) {
            // The entry keeps only a literal description (the key's path, such as "protection")
            // and the max level. The game's description is translatable, with the key
            // enchantment.minecraft.protection, and each of its entries also carries costs, slots,
            // supported items and effects.
            Registry.register(registry, key, new Enchantment(Component.literal(key.location().getPath()), maxLevel));
        }
    }

    private Enchantments() {}
}
