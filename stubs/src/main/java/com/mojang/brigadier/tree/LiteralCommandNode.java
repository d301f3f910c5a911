// Stand-in for brigadier's LiteralCommandNode: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

/**
 * Matches its literal as a whole word at the cursor and moves past it; unlike brigadier, where
 * parse records the node in a context builder, this parse records nothing.
 */
public class LiteralCommandNode<S> extends CommandNode<S>
{
    private static final DynamicCommandExceptionType LITERAL_INCORRECT = new DynamicCommandExceptionType(
            expected -> new LiteralMessage("Expected literal " + expected));

    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement)
    {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName()
    {
        return literal;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> parsedArguments) throws CommandSyntaxException
    {
        int start = reader.getCursor();
        int end = start + literal.length();
        if (reader.canRead(literal.length()) && reader.getString().substring(start, end).equals(literal)
                && (end == reader.getString().length() || reader.getString().charAt(end) == ' '))
        {
            reader.setCursor(end);
            return;
        }
        throw LITERAL_INCORRECT.createWithContext(reader, literal);
    }
}
