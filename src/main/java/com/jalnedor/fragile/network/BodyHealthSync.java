/*
 * Collects each body part's current and maximum health from BodyHealth for one server player. It
 * sends them, together with that player's surgery mask, to that player alone as a
 * BodyHealthSnapshotPacket. The public entry points differ only in the flash arguments they pass.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class BodyHealthSync {
    private BodyHealthSync() {
    }

    public static void send(ServerPlayer player) {
        send(player, false, 0);
    }

    /**
     * Blood-loss updates suppress the automatic damage flash and pass the bleeding source parts as
     * the explicit flash mask. sendExplicitDamageFlash below passes the same kind of arguments.
     */
    public static void sendBloodLoss(ServerPlayer player, int bleedingSourceMask) {
        send(player, true, bleedingSourceMask);
    }

    public static void sendExplicitDamageFlash(ServerPlayer player, int bodyPartMask) {
        send(player, true, bodyPartMask);
    }

    private static void send(ServerPlayer player, boolean suppressAutomaticDamageFlash,
            int explicitDamageFlashMask) {
        BodyPart[] parts = BodyPart.values();
        float[] values = new float[parts.length];
        float[] maximums = new float[parts.length];
        // Fills the arrays in enum order, which matches the ordinal indexing the snapshot packet
        // expects.
        for (int index = 0; index < parts.length; index++) {
            values[index] = BodyHealth.get(player, parts[index]);
            maximums[index] = BodyHealth.max(player, parts[index]);
        }
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new BodyHealthSnapshotPacket(
                        values,
                        maximums,
                        suppressAutomaticDamageFlash,
                        explicitDamageFlashMask,
                        BodyHealth.surgeryMask(player)));
    }
}
