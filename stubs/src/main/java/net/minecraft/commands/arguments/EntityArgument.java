// Stand-in for Minecraft 1.20.1's EntityArgument: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

// Only the players() form is used by the mod: "@s", "@a", "@p" or a player name.
public class EntityArgument implements ArgumentType<EntitySelector>
{
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final DynamicCommandExceptionType UNKNOWN_SELECTOR = new DynamicCommandExceptionType(
            type -> new LiteralMessage("Unknown selector type '" + type + "'"));
    private static final SimpleCommandExceptionType INVALID_NAME = new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));

    private EntityArgument()
    {
    }

    public static EntityArgument m_91470_() // players
    {
        return new EntityArgument();
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException // getPlayers
    {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).m_121166_(context.getSource());
        if (players.isEmpty())
            throw NO_PLAYERS_FOUND.create();
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException
    {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@')
        {
            reader.skip();
            String type = reader.canRead() ? String.valueOf(reader.read()) : "";
            // Only @s, @a and @p are read here, with no bracketed selector options. The game also
            // takes @r, and refuses @e for a player argument with its own error. In this stub both
            // fail as an unknown selector.
            if (!type.equals("s") && !type.equals("a") && !type.equals("p"))
            {
                reader.setCursor(start);
                throw UNKNOWN_SELECTOR.createWithContext(reader, "@" + type);
            }
            return new EntitySelector("@" + type);
        }
        // Any unquoted text is treated as a player name. The game's parser also takes a UUID here.
        String name = reader.readUnquotedString();
        if (name.isEmpty())
        {
            reader.setCursor(start);
            throw INVALID_NAME.createWithContext(reader);
        }
        return new EntitySelector(name);
    }
}
