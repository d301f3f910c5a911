// Stand-in for Minecraft 1.20.1's RecipeBookComponent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;

// Only the open/closed state and the inventory position it implies; no recipes are shown.
public class RecipeBookComponent
{
    private boolean widthTooNarrow;
    private boolean visible;

    // init
    public void m_100309_(int width, int height, Minecraft minecraft, boolean widthTooNarrow, AbstractContainerMenu menu)
    {
        this.widthTooNarrow = widthTooNarrow;
    }

    // updateScreenPosition: an open book on a wide screen pushes the inventory right
    public int m_181401_(int width, int imageWidth)
    {
        return m_100385_() && !widthTooNarrow ? 177 + (width - imageWidth - 200) / 2 : (width - imageWidth) / 2;
    }

    // isVisible
    public boolean m_100385_()
    {
        return visible;
    }

    // toggleVisibility
    public void m_100384_()
    {
        visible = !visible;
    }
}
