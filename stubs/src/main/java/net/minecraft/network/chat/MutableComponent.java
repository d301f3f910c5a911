// Stand-in for Minecraft 1.20.1's MutableComponent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

// getString() is the plain text: a literal's text, or a translatable's key followed by its arguments
// (the stand-in has no language tables), then every sibling's text.
public class MutableComponent implements Component
{
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args)
    {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) // append
    {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) // withStyle
    {
        this.style = style.m_131157_(format);
        return this;
    }

    @Override
    public Style m_7383_()
    {
        return style;
    }

    @Override
    public MutableComponent m_6881_()
    {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString()
    {
        StringBuilder sb = new StringBuilder();
        if (text != null) sb.append(text);
        else
        {
            sb.append(key);
            for (Object arg : args) sb.append(' ').append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public String toString()
    {
        return getString();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof MutableComponent m && m.getString().equals(getString()) && m.style.equals(style);
    }

    @Override
    public int hashCode()
    {
        return getString().hashCode();
    }
}
