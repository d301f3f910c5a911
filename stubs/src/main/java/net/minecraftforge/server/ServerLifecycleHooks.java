// Stand-in for Forge 47 (Minecraft 1.20.1)'s ServerLifecycleHooks: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks
{
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    // Called by the server as it starts.
    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }
}
