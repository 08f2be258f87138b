// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

// Implemented by Level (and extended by ServerLevelAccessor).
public interface LevelAccessor {
    boolean isClientSide();
    BlockState getBlockState(BlockPos pos);
    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
