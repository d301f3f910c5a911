// Stand-in for Forge 47 (Minecraft 1.20.1)'s DistExecutor: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class DistExecutor
{
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun)
    {
        if (dist == FMLEnvironment.dist) toRun.get().run();
    }
}
