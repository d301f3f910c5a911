/*
 * Sends a player's current water value and a recovered flag from the server to that one player's
 * client, where ClientThirstState applies them. The wire format is a float followed by a boolean,
 * written and read in that order.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.client.ClientThirstState;
import com.jalnedor.fragile.medical.ThirstState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record ThirstSnapshotPacket(float water, boolean recovered) {
    public static void send(ServerPlayer player, boolean recovered) {
        // The water value is read from ThirstState at send time, so the packet carries a snapshot,
        // not a live link.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ThirstSnapshotPacket(ThirstState.get(player), recovered));
    }

    public static void encode(ThirstSnapshotPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.water);
        buffer.writeBoolean(packet.recovered);
    }

    public static ThirstSnapshotPacket decode(FriendlyByteBuf buffer) {
        return new ThirstSnapshotPacket(buffer.readFloat(), buffer.readBoolean());
    }

    public static void handle(ThirstSnapshotPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientThirstState.apply(packet.water, packet.recovered)));
        context.setPacketHandled(true);
    }
}
