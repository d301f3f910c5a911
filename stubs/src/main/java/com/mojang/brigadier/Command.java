// Stand-in for brigadier's Command: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S>
{
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
