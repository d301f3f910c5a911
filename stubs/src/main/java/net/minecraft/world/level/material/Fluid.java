// Stand-in for Minecraft 1.20.1's Fluid: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.material;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

/** A fluid type with its fluid tags and the height of its source state. */
public class Fluid
{
    final Set<TagKey<Fluid>> tags = new HashSet<>();
    private final FluidState defaultState;

    public Fluid(float sourceHeight)
    {
        this.defaultState = new FluidState(this, sourceHeight);
    }

    // defaultFluidState
    public final FluidState m_76145_()
    {
        return defaultState;
    }
}
