// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = new Block("air", 0.0F, false);
    public static final Block STONE = new Block("stone", 6.0F, true);
    public static final Block BEDROCK = new Block("bedrock", 3600000.0F, true);
    public static final Block COBWEB = new Block("cobweb", 4.0F, false);
    public static final Block FIRE = new Block("fire", 0.0F, false);
    public static final Block WATER = new Block("water", 100.0F, false, false, Fluids.WATER);
    public static final Block LAVA = new Block("lava", 100.0F, false, false, Fluids.LAVA);
}
