// Stand-in for Minecraft 1.20.1's Gui: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Gui
{
    protected final Minecraft f_92986_; // minecraft
    protected int f_92989_; // tickCount

    public Gui(Minecraft minecraft, ItemRenderer itemRenderer)
    {
        this.f_92986_ = minecraft;
    }

    // getGuiTicks
    public int m_93079_()
    {
        return f_92989_;
    }
}
