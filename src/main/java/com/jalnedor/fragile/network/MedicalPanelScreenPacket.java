package com.jalnedor.fragile.network;

import com.jalnedor.fragile.medical.MedicalUseController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server notice that a container screen opened or closed, so a panel treatment knows
 * where to put the item back when it ends. Sent only on transitions.
 */
public record MedicalPanelScreenPacket(boolean open) {
    public static void encode(MedicalPanelScreenPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.open);
    }

    public static MedicalPanelScreenPacket decode(FriendlyByteBuf buffer) {
        return new MedicalPanelScreenPacket(buffer.readBoolean());
    }

    public static void handle(MedicalPanelScreenPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // setPanelOpen ignores players without a panel session.
            if (sender != null) {
                MedicalUseController.setPanelOpen(sender, packet.open);
            }
        });
        context.setPacketHandled(true);
    }
}
