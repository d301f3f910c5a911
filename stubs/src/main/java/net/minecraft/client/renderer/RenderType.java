// Stand-in for Minecraft 1.20.1's RenderType: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.renderer;

public class RenderType
{
    private static final RenderType DEBUG_FILLED_BOX = new RenderType("debug_filled_box");
    private static final RenderType LINES = new RenderType("lines");
    private final String name;

    protected RenderType(String name)
    {
        this.name = name;
    }

    // debugFilledBox
    public static RenderType m_269166_()
    {
        return DEBUG_FILLED_BOX;
    }

    // lines
    public static RenderType m_110504_()
    {
        return LINES;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
