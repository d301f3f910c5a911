// Stand-in for brigadier's RootCommandNode: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.tree;

import java.util.Map;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S>
{
    public RootCommandNode()
    {
        super(null, s -> true);
    }

    @Override
    public String getName()
    {
        return "";
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> parsedArguments)
    {
    }
}
