// Stand-in for Minecraft 1.20.1's DimensionType: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.dimension;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class DimensionType
{
    // getStorageFolder: the overworld saves in the world folder, the nether in DIM-1, the end in DIM1,
    // any other dimension in dimensions/<namespace>/<path>
    public static Path m_196975_(ResourceKey<Level> dimension, Path worldFolder)
    {
        String id = dimension.m_135782_().toString();
        if (id.equals("minecraft:overworld")) return worldFolder;
        if (id.equals("minecraft:the_nether")) return worldFolder.resolve("DIM-1");
        if (id.equals("minecraft:the_end")) return worldFolder.resolve("DIM1");
        int colon = id.indexOf(':');
        return worldFolder.resolve("dimensions").resolve(id.substring(0, colon)).resolve(id.substring(colon + 1));
    }
}
