// Stand-in for Minecraft 1.20.1's FormattedCharSink: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink
{
    boolean m_6411_(int index, Style style, int codePoint); // accept
}
