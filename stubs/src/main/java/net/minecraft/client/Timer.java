// Stand-in for Minecraft 1.20.1's Timer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client;

// The client clock; the stand-in's ticks come from the server loop, so the timer keeps nothing.
public class Timer
{
    public Timer(float ticksPerSecond, long lastMs)
    {
    }
}
