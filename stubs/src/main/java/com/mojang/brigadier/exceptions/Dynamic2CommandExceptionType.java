// Stand-in for brigadier's Dynamic2CommandExceptionType: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class Dynamic2CommandExceptionType implements CommandExceptionType
{
    @FunctionalInterface
    public interface Function
    {
        Message apply(Object a, Object b);
    }

    private final Function function;

    public Dynamic2CommandExceptionType(Function function)
    {
        this.function = function;
    }

    public CommandSyntaxException createWithContext(StringReader reader, Object a, Object b)
    {
        return new CommandSyntaxException(this, function.apply(a, b), reader.getString(), reader.getCursor());
    }
}
