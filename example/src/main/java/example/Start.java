package example;

import com.jalnedor.fragile.Fragile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The start: does the host's part. It loads the mod through the stand-in's loading, starts the
 * stand-in server and client in one JVM, logs one operator player in, and runs each line of
 * standard input as that player's command, printing the chat that comes back.
 */
public final class Start
{
    public static void main(String[] args) throws Exception {
        ModLoader.load(Fragile.class);
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer player = server.login("Player");
        server.tickServer();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) continue;
            if (line.startsWith("/")) line = line.substring(1);
            System.out.println("> /" + line);
            List<Component> chat = player.messages;
            int seen = chat.size();
            try {
                server.runCommand(player, line);
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
            server.tickServer();
            for (Component message : chat.subList(seen, chat.size())) System.out.println(message.getString());
        }
    }
}
