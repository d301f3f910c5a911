// Stand-in for Forge 47 (Minecraft 1.20.1)'s PacketDistributor: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T>
{
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input)
    {
        return new PacketTarget((ServerPlayer) input.get());
    }

    public static class PacketTarget
    {
        private final ServerPlayer player;

        PacketTarget(ServerPlayer player) { this.player = player; }

        // The player whose client receives the packet.
        public ServerPlayer getPlayer() { return player; }
    }
}
