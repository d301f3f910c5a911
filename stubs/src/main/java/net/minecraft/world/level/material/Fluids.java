// Stand-in for Minecraft 1.20.1's Fluids: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;

/** The vanilla fluids, registered under their real ids. */
public class Fluids
{
    public static final Fluid f_76191_ = register("empty", new Fluid(0.0F)); // EMPTY
    public static final Fluid f_76193_ = register("water", new Fluid(8.0F / 9.0F)); // WATER
    public static final Fluid f_76195_ = register("lava", new Fluid(8.0F / 9.0F)); // LAVA

    static
    {
        f_76195_.tags.add(FluidTags.f_13132_);
    }

    private static Fluid register(String id, Fluid fluid)
    {
        BuiltInRegistries.FLUID.register(new ResourceLocation("minecraft", id), fluid);
        return fluid;
    }
}
