// Stand-in for Minecraft 1.20.1's MinecraftServer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The single-player server: one level (the overworld), its players, the command dispatcher and the tick loop.
 * Each tick advances game time and posts the server, level, player and client tick events.
 */
public class MinecraftServer
{
    private static final BooleanSupplier HAVE_TIME = () -> true;

    private final Path worldFolder;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private String singleplayerOwner;

    /** A server whose world folder is a fresh temporary directory. */
    public MinecraftServer()
    {
        this(createTempWorldFolder());
    }

    /** A server saving into the given world folder. */
    public MinecraftServer(Path worldFolder)
    {
        this.worldFolder = worldFolder;
        this.overworld = new ServerLevel(this);
    }

    private static Path createTempWorldFolder()
    {
        try {
            return Files.createTempDirectory("standin-world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Makes this the current server, lets mods register their commands and loads the level. */
    public void start()
    {
        ServerLifecycleHooks.handleServerAboutToStart(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
    }

    /** Logs a player in as an operator: adds it to the level and the player list, gives the client its LocalPlayer, posts the login event. */
    public ServerPlayer login(String name)
    {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        player.setPermissionLevel(4);
        if (singleplayerOwner == null) singleplayerOwner = name;
        overworld.m_7967_(player);
        playerList.add(player);
        Minecraft.m_91087_().joinWorld(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** One game tick: the server side first, then the client side. */
    public void tickServer()
    {
        overworld.advanceTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, HAVE_TIME, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, overworld, HAVE_TIME));
        for (ServerPlayer player : playerList.m_11314_().toArray(new ServerPlayer[0])) {
            tickPlayer(player);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, overworld, HAVE_TIME));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, HAVE_TIME, this));

        Minecraft minecraft = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (minecraft.f_91073_ != null) minecraft.f_91073_.advanceTime();
        if (minecraft.f_91074_ != null) tickPlayer(minecraft.f_91074_);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static void tickPlayer(Player player)
    {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        player.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    /** Runs one command line (with or without the leading slash) as the player, through the dispatcher. */
    public int runCommand(ServerPlayer player, String line) throws CommandSyntaxException
    {
        String command = line.startsWith("/") ? line.substring(1) : line;
        return commands.getDispatcher().execute(command, player.m_20203_());
    }

    // overworld
    public ServerLevel m_129783_()
    {
        return overworld;
    }

    // getPlayerList
    public PlayerList m_6846_()
    {
        return playerList;
    }

    // getWorldPath
    public Path m_129843_(LevelResource resource)
    {
        return worldFolder.resolve(resource.m_78187_()).normalize();
    }

    // isSingleplayerOwner: the first player to log in hosts the single-player game
    public boolean m_7779_(GameProfile profile)
    {
        return singleplayerOwner != null && singleplayerOwner.equalsIgnoreCase(profile.getName());
    }

    /** Sets the difficulty of the server's level and of the client's level. */
    public void setDifficulty(Difficulty difficulty)
    {
        overworld.setDifficulty(difficulty);
        Level clientLevel = Minecraft.m_91087_().f_91073_;
        if (clientLevel != null) clientLevel.setDifficulty(difficulty);
    }
}
