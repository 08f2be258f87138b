// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class Ingredient implements java.util.function.Predicate<ItemStack> {
    @Override public boolean test(ItemStack stack) { return false; }
}
