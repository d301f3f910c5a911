// Stand-in for Minecraft 1.20.1's FluidTags: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags
{
    public static final TagKey<Fluid> f_13132_ = create("lava"); // LAVA

    private static TagKey<Fluid> create(String name)
    {
        return new TagKey<>(new ResourceLocation("fluid"), new ResourceLocation(name));
    }
}
