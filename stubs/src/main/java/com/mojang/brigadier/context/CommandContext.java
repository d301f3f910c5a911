// Stand-in for brigadier's CommandContext: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.context;

import java.util.Map;

// The source and the arguments parsed on the way to the command that runs.
public class CommandContext<S>
{
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments)
    {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource()
    {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz)
    {
        Object value = arguments.get(name);
        if (value == null)
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!clazz.isInstance(value))
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        return clazz.cast(value);
    }
}
