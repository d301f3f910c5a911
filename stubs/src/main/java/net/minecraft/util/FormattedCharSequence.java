// Stand-in for Minecraft 1.20.1's FormattedCharSequence: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence
{
    FormattedCharSequence f_13691_ = sink -> true; // EMPTY

    boolean m_13731_(FormattedCharSink sink); // accept

    static FormattedCharSequence m_13714_(String text, Style style) // forward
    {
        return sink -> {
            for (int i = 0; i < text.length(); )
            {
                int codePoint = text.codePointAt(i);
                if (!sink.m_6411_(i, style, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }
}
