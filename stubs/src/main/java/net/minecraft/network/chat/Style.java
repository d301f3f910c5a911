// Stand-in for Minecraft 1.20.1's Style: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

// Formatting only (colour and flags); styles carry no click or hover events here.
public class Style
{
    public static final Style f_131099_ = new Style(EnumSet.noneOf(ChatFormatting.class)); // EMPTY

    private final Set<ChatFormatting> formats;

    private Style(Set<ChatFormatting> formats)
    {
        this.formats = formats;
    }

    public Style m_131157_(ChatFormatting format) // applyFormat
    {
        EnumSet<ChatFormatting> next = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (format == ChatFormatting.RESET) return f_131099_;
        if (format.m_126665_() != null) next.removeIf(f -> f.m_126665_() != null);
        next.add(format);
        return new Style(next);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Style s && s.formats.equals(formats);
    }

    @Override
    public int hashCode()
    {
        return formats.hashCode();
    }

    @Override
    public String toString()
    {
        return "Style" + formats;
    }
}
