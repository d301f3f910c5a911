// Stand-in for brigadier's StringArgumentType: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

// Only the single-word form is used by the mod.
public class StringArgumentType implements ArgumentType<String>
{
    private StringArgumentType()
    {
    }

    public static StringArgumentType word()
    {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name)
    {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader)
    {
        return reader.readUnquotedString();
    }
}
