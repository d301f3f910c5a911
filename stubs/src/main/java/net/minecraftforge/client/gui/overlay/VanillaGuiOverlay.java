// Stand-in for Forge 47 (Minecraft 1.20.1)'s VanillaGuiOverlay: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay
{
    PLAYER_HEALTH("player_health");

    private final ResourceLocation id;
    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id)
    {
        this.id = new ResourceLocation("minecraft", id);
        // Textures are not drawn by the stand-in, so the vanilla overlay itself draws nothing.
        this.type = new NamedGuiOverlay(this.id, (gui, graphics, partialTick, width, height) -> {});
    }

    public ResourceLocation id()
    {
        return id;
    }

    public NamedGuiOverlay type()
    {
        return type;
    }
}
