// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

// Data-driven in the host; here just a description and a level range. Registered in
// RegistryAccess.standIn()'s ENCHANTMENT registry by Enchantments.bootstrap.
public class Enchantment {
    private final Component description;
    private final int maxLevel;

    public Enchantment(Component description, int maxLevel) {
        this.description = description;
        this.maxLevel = maxLevel;
    }

    public Component description() { return description; }
    public int getMaxLevel() { return maxLevel; }
    public int getMinLevel() { return 1; }

    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        return Component.literal(enchantment.value().description().getString() + " " + level);
    }
}
