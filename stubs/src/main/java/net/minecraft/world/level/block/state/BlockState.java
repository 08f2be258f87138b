// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block == Blocks.AIR; }
    public FluidState getFluidState() { return block.getFluid().defaultFluidState(); }
    /**
     * Ignores the level, position and face and gives only the block's solid flag, while Minecraft
     * checks whether that face's support shape is full.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return block.isSolid(); }
    public boolean isSolidRender(Level level, BlockPos pos) { return block.isSolid(); }
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return block.hasCollision() ? Shapes.block() : Shapes.empty(); }
    @Override public String toString() { return block.toString(); }
}
