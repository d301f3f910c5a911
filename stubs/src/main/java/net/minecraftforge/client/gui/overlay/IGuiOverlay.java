// Stand-in for Forge 47 (Minecraft 1.20.1)'s IGuiOverlay: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IGuiOverlay
{
    void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
