// Stand-in for Minecraft 1.20.1's Timer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client;

// The client clock; the stand-in's ticks come from the server loop, so it only keeps its rate.
public class Timer
{
    public float f_92518_; // partialTick
    private final float msPerTick;
    private long lastMs;

    public Timer(float ticksPerSecond, long lastMs)
    {
        this.msPerTick = 1000.0F / ticksPerSecond;
        this.lastMs = lastMs;
    }

    // advanceTime: returns the whole ticks that passed since the last call
    public int m_92525_(long timeMs)
    {
        float ticks = (timeMs - lastMs) / msPerTick;
        lastMs = timeMs;
        f_92518_ += ticks;
        int whole = (int) f_92518_;
        f_92518_ -= whole;
        return whole;
    }
}
