// Stand-in for brigadier's LiteralMessage: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier;

public class LiteralMessage implements Message
{
    private final String string;

    public LiteralMessage(String string)
    {
        this.string = string;
    }

    @Override
    public String getString()
    {
        return string;
    }

    @Override
    public String toString()
    {
        return string;
    }
}
