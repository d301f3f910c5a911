// Stand-in for Minecraft 1.20.1's FormattedText: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.network.chat;

public interface FormattedText
{
    String getString();

    static FormattedText m_130775_(String text) // of
    {
        return () -> text;
    }
}
