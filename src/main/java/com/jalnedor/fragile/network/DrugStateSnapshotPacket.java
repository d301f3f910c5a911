/*
 * Sends one server player's drug state from MedicalDrugState to that player: analgesic ticks,
 * relief amount, sprint allowance, restorative ticks and cooldown ticks. On the client it passes
 * the packet to ClientDrugState.apply on the main thread. send builds and dispatches the packet in
 * one step.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.medical.MedicalDrugState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record DrugStateSnapshotPacket(int analgesicTicks, float relief, boolean sprint,
                                      int restorativeTicks, int cooldownTicks) {
    public static void send(ServerPlayer player) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DrugStateSnapshotPacket(
                MedicalDrugState.analgesicTicks(player), MedicalDrugState.analgesicRelief(player),
                MedicalDrugState.analgesicAllowsSprint(player),
                MedicalDrugState.restorativeTicks(player),
                MedicalDrugState.cooldownTicks(player)));
    }

    /**
     * The write order must match the argument order in decode: one int, then the float and
     * boolean, then two more ints.
     */
    public static void encode(DrugStateSnapshotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.analgesicTicks);
        buffer.writeFloat(packet.relief);
        buffer.writeBoolean(packet.sprint);
        buffer.m_130130_(packet.restorativeTicks);
        buffer.m_130130_(packet.cooldownTicks);
    }

    public static DrugStateSnapshotPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the reads happen in the same order encode
        // wrote them.
        return new DrugStateSnapshotPacket(buffer.m_130242_(), buffer.readFloat(),
                buffer.readBoolean(), buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(DrugStateSnapshotPacket packet, java.util.function.Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs ClientDrugState.apply only on the client dist, so that class is not loaded on a
        // dedicated server.
        context.enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                net.minecraftforge.api.distmarker.Dist.CLIENT,
                () -> () -> com.jalnedor.fragile.client.ClientDrugState.apply(packet)));
        context.setPacketHandled(true);
    }
}
