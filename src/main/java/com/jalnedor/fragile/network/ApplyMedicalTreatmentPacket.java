/*
 * Carries a body-part choice from client to server and, on the server, starts a treatment aimed at
 * that part with the stack the sender is carrying. The part travels as its enum ordinal. decode
 * rebuilds the packet without checks, so handle does the range check on the main thread before it
 * indexes BodyPart.values().
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class ApplyMedicalTreatmentPacket {
    /**
     * Ordinal of the chosen BodyPart. A decoded packet can hold any int, so it must be
     * range-checked before use.
     */
    private final int bodyPartOrdinal;

    public ApplyMedicalTreatmentPacket(BodyPart part) {
        this.bodyPartOrdinal = part.ordinal();
    }

    private ApplyMedicalTreatmentPacket(int bodyPartOrdinal) {
        this.bodyPartOrdinal = bodyPartOrdinal;
    }

    public static void encode(ApplyMedicalTreatmentPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.bodyPartOrdinal);
    }

    public static ApplyMedicalTreatmentPacket decode(FriendlyByteBuf buffer) {
        return new ApplyMedicalTreatmentPacket(buffer.m_130242_());
    }

    public static void handle(ApplyMedicalTreatmentPacket packet, java.util.function.Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Player and inventory reads run inside the queued work on the main thread.
        // setPacketHandled below is called straight away, without waiting for that work.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            BodyPart[] parts = BodyPart.values();
            // Drops ordinals outside the enum, for example -1 or values().length, before they can
            // index parts.
            if (packet.bodyPartOrdinal < 0 || packet.bodyPartOrdinal >= parts.length) {
                return;
            }
            // Only the item held on the inventory cursor can be used for treatment.
            net.minecraft.world.item.ItemStack carried = player.f_36096_.m_142621_();
            if (!com.jalnedor.fragile.medical.MedicalTreatmentSystem.isMedicalItem(carried)) {
                return;
            }
            // Runs only after the sender, the ordinal and the carried stack have all passed their
            // checks.
            com.jalnedor.fragile.medical.MedicalUseController.beginCursorTarget(player, parts[packet.bodyPartOrdinal], carried);
        });
        context.setPacketHandled(true);
    }
}
