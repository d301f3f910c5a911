package com.jalnedor.fragile;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

/**
 * Starts the mod as the example does, once per test JVM: the stand-in's loading, one server.
 */
public final class TestHost {
    private static MinecraftServer server;

    private TestHost() {
    }

    public static synchronized MinecraftServer server() {
        if (server == null) {
            ModLoader.load(Fragile.class);
            server = new MinecraftServer();
            server.start();
        }
        return server;
    }

    public static ServerPlayer login(String name) {
        return server().login(name);
    }

    // Runs one command line as the player and returns the chat it produced.
    public static List<String> run(ServerPlayer player, String line) throws CommandSyntaxException {
        int seen = player.messages.size();
        server().runCommand(player, line);
        return player.messages.subList(seen, player.messages.size()).stream().map(Component::getString).toList();
    }
}
