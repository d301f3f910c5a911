// Stand-in for Minecraft 1.20.1's LevelChunk: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A view of a level's blocks (the level keeps them); setBlockState returns the previous state. */
public class LevelChunk
{
    private final Level level;

    public LevelChunk(Level level)
    {
        this.level = level;
    }

    // getLevel
    public Level m_62953_()
    {
        return level;
    }

    // setBlockState
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moving)
    {
        BlockState old = level.m_8055_(pos);
        if (old == state) return null;
        level.m_7731_(pos, state, 3);
        return old;
    }
}
