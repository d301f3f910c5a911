// Stand-in for Forge 47 (Minecraft 1.20.1)'s FMLEnvironment: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment
{
    // Single-player: client and integrated server in one JVM.
    public static final Dist dist = Dist.CLIENT;
}
