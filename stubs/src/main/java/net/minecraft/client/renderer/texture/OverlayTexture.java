// Stand-in for Minecraft 1.20.1's OverlayTexture: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.renderer.texture;

public class OverlayTexture
{
    public static final int f_118083_ = 10 << 16; // NO_OVERLAY: u 0, v 10
}
