// Stand-in for Minecraft 1.20.1's Stat: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.stats;

public class Stat<T>
{
}
