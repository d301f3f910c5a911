// Stand-in for Minecraft 1.20.1's RenderBuffers: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.renderer;

public class RenderBuffers
{
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    // bufferSource
    public MultiBufferSource.BufferSource m_110104_()
    {
        return bufferSource;
    }
}
