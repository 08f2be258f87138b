// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }

    public float getWalkTargetValue(BlockPos pos) { return 0.0F; }

    public boolean isPathFinding() { return false; }

    // The home a mob keeps to (no pathfinding in the stand-in reads it back).
    private BlockPos restrictCenter = BlockPos.ZERO;
    private float restrictRadius = -1.0F;

    public boolean hasRestriction() { return restrictRadius != -1.0F; }
    public void restrictTo(BlockPos center, int radius) { this.restrictCenter = center; this.restrictRadius = radius; }
    public BlockPos getRestrictCenter() { return restrictCenter; }
}
