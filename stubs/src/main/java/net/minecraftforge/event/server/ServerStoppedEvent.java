// Stand-in for Forge 47 (Minecraft 1.20.1)'s ServerStoppedEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event
{
    private final MinecraftServer server;

    public ServerStoppedEvent(MinecraftServer server)
    {
        this.server = server;
    }
}
