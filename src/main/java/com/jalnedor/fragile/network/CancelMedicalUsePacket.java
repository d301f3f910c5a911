package com.jalnedor.fragile.network;

import com.jalnedor.fragile.medical.MedicalUseController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request to stop the sender's medical use, sent when an attack click cancels it
 * on the client. It carries no fields.
 */
public final class CancelMedicalUsePacket {
    public static void encode(CancelMedicalUsePacket packet, FriendlyByteBuf buffer) {}
    public static CancelMedicalUsePacket decode(FriendlyByteBuf buffer) { return new CancelMedicalUsePacket(); }

    public static void handle(CancelMedicalUsePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) {
                return;
            }
            if (MedicalUseController.isTreating(sender)) {
                // Cancelling a session sends the inactive state itself.
                MedicalUseController.cancelExplicit(sender);
            } else {
                // The session already ended (or never started) on the server. The client still
                // waits for an inactive state after its cancel, so it gets the same empty state
                // that MedicalUseController's rejections send.
                MedicalUseController.rejectVisual(sender);
            }
        });
        context.setPacketHandled(true);
    }
}
