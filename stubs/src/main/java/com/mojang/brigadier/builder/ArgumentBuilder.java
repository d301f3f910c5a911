// Stand-in for brigadier's ArgumentBuilder: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.builder;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>>
{
    private final RootCommandNode<S> arguments = new RootCommandNode<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument)
    {
        arguments.addChild(argument.build());
        return getThis();
    }

    public T executes(Command<S> command)
    {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand()
    {
        return command;
    }

    public T requires(Predicate<S> requirement)
    {
        this.requirement = requirement;
        return getThis();
    }

    public Predicate<S> getRequirement()
    {
        return requirement;
    }

    // Adds the children collected by then() to a freshly built node.
    protected <N extends CommandNode<S>> N withChildren(N node)
    {
        for (CommandNode<S> child : arguments.getChildren())
            node.addChild(child);
        return node;
    }

    public abstract CommandNode<S> build();
}
