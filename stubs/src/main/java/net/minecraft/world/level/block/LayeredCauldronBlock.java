// Stand-in for Minecraft 1.20.1's LayeredCauldronBlock: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A cauldron holding 1 to 3 levels of a fluid (the water cauldron). */
public class LayeredCauldronBlock extends Block
{
    // LEVEL
    public static final IntegerProperty f_153514_ = IntegerProperty.m_61631_("level", 1, 3);

    public LayeredCauldronBlock()
    {
        addProperty(f_153514_, 1);
    }

    // lowerFillLevel: one level less, an empty cauldron at zero
    public static void m_153559_(BlockState state, Level level, BlockPos pos)
    {
        int next = state.m_61143_(f_153514_) - 1;
        level.m_46597_(pos, next == 0 ? Blocks.f_50256_.m_49966_() : state.m_61124_(f_153514_, next));
    }
}
