// Stand-in for brigadier's CommandDispatcher: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S>
{
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command)
    {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    // One way through the tree: where reading stopped, the arguments read, the command reached.
    private record Parse<S>(StringReader reader, Map<String, Object> arguments, Command<S> command, int nodes,
            Map<CommandNode<S>, CommandSyntaxException> errors)
    {
    }

    /**
     * Parses the line through literal and argument nodes the source may use, then runs the command
     * reached. Throws CommandSyntaxException for an unknown command, a bad or missing argument, or a
     * line that ends on a node without a command.
     */
    public int execute(String input, S source) throws CommandSyntaxException
    {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>(), null, 0);
        if (parse.reader().canRead())
        {
            if (parse.errors().size() == 1)
                throw parse.errors().values().iterator().next();
            if (parse.nodes() == 0)
                throw UNKNOWN_COMMAND.createWithContext(parse.reader());
            throw UNKNOWN_ARGUMENT.createWithContext(parse.reader());
        }
        if (parse.command() == null)
            throw UNKNOWN_COMMAND.createWithContext(parse.reader());
        return parse.command().run(new CommandContext<>(source, parse.arguments()));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> arguments,
            Command<S> command, int nodes)
    {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original))
        {
            if (!child.canUse(source))
                continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try
            {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ')
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
            }
            catch (CommandSyntaxException e)
            {
                errors.put(child, e);
                continue;
            }
            Parse<S> parse;
            if (reader.canRead(2))
            {
                reader.skip();
                parse = parseNodes(child, reader, source, childArguments, child.getCommand(), nodes + 1);
            }
            else
            {
                parse = new Parse<>(reader, childArguments, child.getCommand(), nodes + 1, Map.of());
            }
            if (best == null || better(parse, best))
                best = parse;
        }
        return best != null ? best : new Parse<>(original, arguments, command, nodes, errors);
    }

    // A parse that read the whole line wins, then one without errors.
    private boolean better(Parse<S> a, Parse<S> b)
    {
        if (a.reader().canRead() != b.reader().canRead())
            return !a.reader().canRead();
        return a.errors().isEmpty() && !b.errors().isEmpty();
    }
}
