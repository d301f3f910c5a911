// Stand-in for Minecraft 1.20.1's Util: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft;

public class Util
{
    public static long m_137550_() // getMillis
    {
        return System.nanoTime() / 1000000L;
    }
}
