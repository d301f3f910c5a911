// Stand-in for Forge 47 (Minecraft 1.20.1)'s ForgeGui: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui
{
    public int leftHeight;
    public int rightHeight;

    public ForgeGui(Minecraft minecraft)
    {
        super(minecraft, null);
    }
}
