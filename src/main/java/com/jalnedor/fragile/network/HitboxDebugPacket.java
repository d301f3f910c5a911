package com.jalnedor.fragile.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client switch for drawing the client's own body hitboxes, sent by
 * /fragile debug hitboxes.
 */
public record HitboxDebugPacket(boolean enabled) {
    public static void encode(HitboxDebugPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.enabled);
    }

    public static HitboxDebugPacket decode(FriendlyByteBuf buffer) {
        return new HitboxDebugPacket(buffer.readBoolean());
    }

    public static void handle(HitboxDebugPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The nested supplier keeps the client class out of the call on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> com.jalnedor.fragile.debug.ClientDebugEvents.setHitboxesEnabled(packet.enabled)));
        context.setPacketHandled(true);
    }
}
