// Stand-in for Forge 47 (Minecraft 1.20.1)'s ClientPlayerNetworkEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event
{
    private final LocalPlayer player;

    protected ClientPlayerNetworkEvent(LocalPlayer player)
    {
        this.player = player;
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent
    {
        public LoggingOut(LocalPlayer player)
        {
            super(player);
        }
    }

    public static class Clone extends ClientPlayerNetworkEvent
    {
        private final LocalPlayer oldPlayer;

        public Clone(LocalPlayer oldPlayer, LocalPlayer newPlayer)
        {
            super(newPlayer);
            this.oldPlayer = oldPlayer;
        }
    }
}
