// Stand-in for Minecraft 1.20.1's Renderable: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable
{
    // render
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
