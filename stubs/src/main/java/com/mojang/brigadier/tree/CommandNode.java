// Stand-in for brigadier's CommandNode: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class CommandNode<S>
{
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Map<String, LiteralCommandNode<S>> literals = new LinkedHashMap<>();
    private final Map<String, ArgumentCommandNode<S, ?>> arguments = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement)
    {
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand()
    {
        return command;
    }

    public Collection<CommandNode<S>> getChildren()
    {
        return Collections.unmodifiableCollection(children.values());
    }

    public CommandNode<S> getChild(String name)
    {
        return children.get(name);
    }

    public boolean canUse(S source)
    {
        return requirement.test(source);
    }

    // A child with the same name is merged: it takes the new command and gains the new children.
    public void addChild(CommandNode<S> node)
    {
        if (node instanceof RootCommandNode)
            throw new UnsupportedOperationException("Cannot add a RootCommandNode as a child to any other CommandNode");
        CommandNode<S> child = children.get(node.getName());
        if (child != null)
        {
            if (node.getCommand() != null)
                child.command = node.getCommand();
            for (CommandNode<S> grandchild : node.getChildren())
                child.addChild(grandchild);
            return;
        }
        children.put(node.getName(), node);
        if (node instanceof LiteralCommandNode<S> literal)
            literals.put(node.getName(), literal);
        else if (node instanceof ArgumentCommandNode<S, ?> argument)
            arguments.put(node.getName(), argument);
    }

    public abstract String getName();

    // Reads this node's part of the line; an argument node stores its value under its name.
    public abstract void parse(StringReader reader, Map<String, Object> parsedArguments) throws CommandSyntaxException;

    // The literal named by the next word if there is one, else every argument child.
    public Collection<? extends CommandNode<S>> getRelevantNodes(StringReader input)
    {
        if (!literals.isEmpty())
        {
            int cursor = input.getCursor();
            while (input.canRead() && input.peek() != ' ')
                input.skip();
            String text = input.getString().substring(cursor, input.getCursor());
            input.setCursor(cursor);
            LiteralCommandNode<S> literal = literals.get(text);
            if (literal != null)
                return Collections.singleton(literal);
        }
        return arguments.values();
    }
}
