// Stand-in for Forge 47 (Minecraft 1.20.1)'s NamedGuiOverlay: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay)
{
}
