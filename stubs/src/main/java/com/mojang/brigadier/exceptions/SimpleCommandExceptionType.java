// Stand-in for brigadier's SimpleCommandExceptionType: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class SimpleCommandExceptionType implements CommandExceptionType
{
    private final Message message;

    public SimpleCommandExceptionType(Message message)
    {
        this.message = message;
    }

    public CommandSyntaxException create()
    {
        return new CommandSyntaxException(this, message);
    }

    public CommandSyntaxException createWithContext(StringReader reader)
    {
        return new CommandSyntaxException(this, message, reader.getString(), reader.getCursor());
    }
}
