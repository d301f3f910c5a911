// Stand-in for Forge 47 (Minecraft 1.20.1)'s NetworkEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event
{
    public static class Context
    {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender)
        {
            this.sender = sender;
        }

        // The sending player for a packet the server receives; null on the client.
        public ServerPlayer getSender() { return sender; }

        // The stand-in is already on the main thread: the work runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable work)
        {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) { }
    }
}
