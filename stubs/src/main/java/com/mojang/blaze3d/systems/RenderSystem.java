// Stand-in for Minecraft 1.20.1's RenderSystem: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.blaze3d.systems;

// Nothing is drawn in the stand-in, so the render state calls do nothing.
public final class RenderSystem
{
    private RenderSystem()
    {
    }

    public static void enableBlend()
    {
    }

    public static void disableBlend()
    {
    }

    public static void defaultBlendFunc()
    {
    }
}
