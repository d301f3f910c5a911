// Stand-in for Minecraft 1.20.1's Window: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.blaze3d.platform;

public final class Window
{
    private final int framebufferWidth;
    private final int framebufferHeight;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int framebufferWidth, int framebufferHeight, double guiScale)
    {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        m_85378_(guiScale);
    }

    // setGuiScale: the scaled size rounds up
    public void m_85378_(double scale)
    {
        this.guiScaledWidth = (int) Math.ceil(framebufferWidth / scale);
        this.guiScaledHeight = (int) Math.ceil(framebufferHeight / scale);
    }

    // getGuiScaledWidth
    public int m_85445_()
    {
        return guiScaledWidth;
    }

    // getGuiScaledHeight
    public int m_85446_()
    {
        return guiScaledHeight;
    }
}
