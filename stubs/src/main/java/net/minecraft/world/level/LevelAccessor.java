// Stand-in for Minecraft 1.20.1's LevelAccessor: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor
{
    // getBlockState
    BlockState m_8055_(BlockPos pos);

    // setBlock
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
