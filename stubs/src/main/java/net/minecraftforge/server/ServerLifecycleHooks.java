// Stand-in for Forge 47 (Minecraft 1.20.1)'s ServerLifecycleHooks: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class ServerLifecycleHooks
{
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    // Called by the server as it starts.
    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }

    // Called by the server once it has stopped: posts ServerStoppedEvent, then forgets the server.
    public static void handleServerStopped(MinecraftServer server)
    {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        currentServer = null;
    }
}
