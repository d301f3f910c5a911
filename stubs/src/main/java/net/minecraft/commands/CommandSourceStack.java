// Stand-in for Minecraft 1.20.1's CommandSourceStack: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack implements SharedSuggestionProvider
{
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(
            new LiteralMessage("A player is required to run this command here"));

    private final Entity entity;
    private final MinecraftServer server;

    // entity is null for the server console, which has every permission.
    public CommandSourceStack(Entity entity, MinecraftServer server)
    {
        this.entity = entity;
        this.server = server;
    }

    @Override
    public boolean m_6761_(int level) // hasPermission
    {
        return entity == null || entity.m_20310_(level);
    }

    public Entity m_81373_() // getEntity
    {
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException // getPlayerOrException
    {
        if (entity instanceof ServerPlayer player)
            return player;
        throw ERROR_NOT_PLAYER.create();
    }

    public MinecraftServer m_81377_() // getServer
    {
        return server;
    }

    // sendSuccess: the message goes to the player who ran the command.
    public void m_288197_(Supplier<Component> message, boolean allowLogging)
    {
        if (entity instanceof ServerPlayer player)
            player.m_213846_(message.get());
    }
}
