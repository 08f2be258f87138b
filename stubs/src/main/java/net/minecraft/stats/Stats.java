// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.stats;

public class Stats {
    public static final StatType<net.minecraft.world.item.Item> ITEM_USED = new StatType<>();
}
