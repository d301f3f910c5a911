/*
 * Reads the bleeding state, light-bleed and open-wound ticks, and fracture status of every body
 * part of one server player from BodyInjuryState. It sends them to that player alone as a
 * BodyInjurySnapshotPacket.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class BodyInjurySync {
    private BodyInjurySync() {
    }

    public static void send(ServerPlayer player) {
        BodyPart[] parts = BodyPart.values();
        byte[] bleeding = new byte[parts.length];
        int[] lightBleedTicks = new int[parts.length];
        int[] openWoundTicks = new int[parts.length];
        boolean[] fractured = new boolean[parts.length];
        // Each array slot is the part's ordinal, which matches the indexing the packet expects.
        for (int index = 0; index < parts.length; index++) {
            // The bleeding state is sent as its enum ordinal narrowed to a byte, so the receiver
            // must map it back through the same enum order.
            bleeding[index] = (byte) BodyInjuryState.bleeding(player, parts[index]).ordinal();
            lightBleedTicks[index] = BodyInjuryState.lightBleedTicks(player, parts[index]);
            openWoundTicks[index] = BodyInjuryState.openWoundTicks(player, parts[index]);
            fractured[index] = BodyInjuryState.fractured(player, parts[index]);
        }
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new BodyInjurySnapshotPacket(
                        bleeding, lightBleedTicks, openWoundTicks, fractured));
    }
}
