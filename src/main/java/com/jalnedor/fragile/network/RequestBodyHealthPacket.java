/*
 * Lets a client ask the server to resend its body health and injury state, with an empty payload.
 * A per-player map of the last answered tick throttles replies to one per 10 ticks, and clear
 * removes a player's entry so their next request is answered at once.
 */
package com.jalnedor.fragile.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class RequestBodyHealthPacket {
    /**
     * Keyed by player UUID; entries persist until clear is called for that id.
     */
    private static final Map<UUID, Long> LAST_REQUEST = new HashMap<>();
    public static void clear(UUID id) { LAST_REQUEST.remove(id); }
    public static void encode(RequestBodyHealthPacket packet, FriendlyByteBuf buffer) {}
    public static RequestBodyHealthPacket decode(FriendlyByteBuf buffer) { return new RequestBodyHealthPacket(); }

    public static void handle(RequestBodyHealthPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                long tick = sender.m_9236_().m_46467_();
                Long last = LAST_REQUEST.get(sender.m_20148_());
                // Example: last answered at 100, a request at 105 is ignored and one at 110 is
                // answered and stored; a tick below the stored one, as after the counter moves
                // backwards, is also answered so the throttle cannot lock.
                if (last == null || tick < last || tick - last >= 10) {
                    LAST_REQUEST.put(sender.m_20148_(), tick);
                    BodyHealthSync.send(sender);
                    BodyInjurySync.send(sender);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
