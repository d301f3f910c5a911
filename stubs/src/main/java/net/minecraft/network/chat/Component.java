// Stand-in for Minecraft 1.20.1's Component: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.network.chat;

public interface Component extends FormattedText
{
    Style m_7383_(); // getStyle

    MutableComponent m_6881_(); // copy

    static MutableComponent m_237113_(String text) // literal
    {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) // translatable
    {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) // translatable
    {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() // empty
    {
        return new MutableComponent("", null, new Object[0]);
    }
}
