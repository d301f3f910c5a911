/*
 * Carries the server's view of a medical use in progress to the client. It says whether the use is
 * active, whether to close the open screen, which hotbar slot or virtual item to show, and the
 * stack to render. It also carries the total duration, a session id, elapsed ticks and a variant.
 * handle forwards every field unchanged to ClientMedicalUseController.applyServerState on the
 * client's main thread.
 */
package com.jalnedor.fragile.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record MedicalUseVisualPacket(boolean active, boolean closeScreen, int hotbarSlot,
                                     boolean virtualItem, ItemStack visualStack,
                                     int durationTicks, long sessionId,
                                     int elapsedTicks, int variant) {
    public static void encode(MedicalUseVisualPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
        buffer.writeBoolean(packet.closeScreen);
        buffer.m_130130_(packet.hotbarSlot);
        buffer.writeBoolean(packet.virtualItem);
        // A null visualStack is written as ItemStack.f_41583_, so the stack write never receives
        // null.
        buffer.m_130055_(packet.visualStack == null ? ItemStack.f_41583_ : packet.visualStack);
        // Negative durations and elapsed counts go out as 0, for example -3 is sent as 0.
        // hotbarSlot and variant are sent as given.
        buffer.m_130130_(Math.max(0, packet.durationTicks));
        buffer.writeLong(packet.sessionId);
        buffer.m_130130_(Math.max(0, packet.elapsedTicks));
        buffer.m_130130_(packet.variant);
    }

    public static MedicalUseVisualPacket decode(FriendlyByteBuf buffer) {
        // Reads follow encode's order exactly. Because arguments evaluate left to right, each read
        // lands in the matching record component.
        return new MedicalUseVisualPacket(buffer.readBoolean(), buffer.readBoolean(),
                buffer.m_130242_(), buffer.readBoolean(), buffer.m_130267_(),
                buffer.m_130242_(), buffer.readLong(), buffer.m_130242_(),
                buffer.m_130242_());
    }

    public static void handle(MedicalUseVisualPacket packet, java.util.function.Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs applyServerState only on the client dist, so client classes are not loaded on a
        // dedicated server.
        context.enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                net.minecraftforge.api.distmarker.Dist.CLIENT,
                () -> () -> com.jalnedor.fragile.client.ClientMedicalUseController.applyServerState(
                        packet.active, packet.closeScreen, packet.hotbarSlot,
                        packet.virtualItem, packet.visualStack, packet.durationTicks,
                        packet.sessionId, packet.elapsedTicks, packet.variant)));
        context.setPacketHandled(true);
    }
}
