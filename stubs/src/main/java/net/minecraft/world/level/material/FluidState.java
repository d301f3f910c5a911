// Stand-in for Minecraft 1.20.1's FluidState: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

/** The fluid in a block: its type and its height within the block. */
public final class FluidState
{
    private final Fluid fluid;
    private final float height;

    FluidState(Fluid fluid, float height)
    {
        this.fluid = fluid;
        this.height = height;
    }

    // is(TagKey)
    public boolean m_205070_(TagKey<Fluid> tag)
    {
        return fluid.tags.contains(tag);
    }

    // getHeight
    public float m_76155_(Level level, BlockPos pos)
    {
        return height;
    }
}
