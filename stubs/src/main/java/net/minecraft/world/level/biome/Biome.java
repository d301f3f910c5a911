// Stand-in for Minecraft 1.20.1's Biome: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.biome;

public class Biome
{
    public enum Precipitation
    {
        NONE,
        RAIN,
        SNOW
    }
}
