/*
 * Server-to-client snapshot of injuries per body part: a bleeding level stored as a byte,
 * light-bleed and open-wound tick counts, and a fracture flag. All four arrays are indexed by
 * BodyPart ordinal and must have exactly one entry per part. The record clones them on
 * construction and in each accessor. encode writes each array in full, one after another, and
 * decode reads them in the same order with no length prefix. handle hands the packet to client
 * code on the main thread.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.client.ClientPacketHandlers;
import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * bleeding holds the ordinal of each part's bleeding state, as filled in by BodyInjurySync.
 */
public record BodyInjurySnapshotPacket(
        byte[] bleeding,
        int[] lightBleedTicks,
        int[] openWoundTicks,
        boolean[] fractured) {
    private static final int PART_COUNT = BodyPart.values().length;

    public BodyInjurySnapshotPacket(byte[] bleeding, int[] lightBleedTicks,
            int[] openWoundTicks, boolean[] fractured) {
        // Every array must be non-null and exactly PART_COUNT long, otherwise construction throws
        // IllegalArgumentException.
        if (bleeding == null || bleeding.length != PART_COUNT
                || lightBleedTicks == null || lightBleedTicks.length != PART_COUNT
                || openWoundTicks == null || openWoundTicks.length != PART_COUNT
                || fractured == null || fractured.length != PART_COUNT) {
            throw new IllegalArgumentException(
                    "Fragile injury snapshot must contain exactly " + PART_COUNT + " entries");
        }
        // Copies each array so that the caller's later writes cannot alter the snapshot.
        this.bleeding = bleeding.clone();
        this.lightBleedTicks = lightBleedTicks.clone();
        this.openWoundTicks = openWoundTicks.clone();
        this.fractured = fractured.clone();
    }

    @Override
    public byte[] bleeding() {
        return bleeding.clone();
    }

    @Override
    public int[] lightBleedTicks() {
        return lightBleedTicks.clone();
    }

    @Override
    public int[] openWoundTicks() {
        return openWoundTicks.clone();
    }

    @Override
    public boolean[] fractured() {
        return fractured.clone();
    }

    public static void encode(BodyInjurySnapshotPacket packet, FriendlyByteBuf buffer) {
        for (byte value : packet.bleeding) {
            buffer.writeByte(value);
        }
        for (int value : packet.lightBleedTicks) {
            // Negative tick counts go out as 0, for example -5 is sent as 0. The array stored in
            // the packet keeps the original value.
            buffer.m_130130_(Math.max(0, value));
        }
        for (int value : packet.openWoundTicks) {
            buffer.m_130130_(Math.max(0, value));
        }
        for (boolean value : packet.fractured) {
            buffer.writeBoolean(value);
        }
    }

    public static BodyInjurySnapshotPacket decode(FriendlyByteBuf buffer) {
        byte[] bleeding = new byte[PART_COUNT];
        int[] lightBleedTicks = new int[PART_COUNT];
        int[] openWoundTicks = new int[PART_COUNT];
        boolean[] fractured = new boolean[PART_COUNT];
        for (int index = 0; index < PART_COUNT; index++) {
            // The four read loops must stay in the same order as the write loops in encode, or
            // values land in the wrong array.
            bleeding[index] = buffer.readByte();
        }
        for (int index = 0; index < PART_COUNT; index++) {
            lightBleedTicks[index] = buffer.m_130242_();
        }
        for (int index = 0; index < PART_COUNT; index++) {
            openWoundTicks[index] = buffer.m_130242_();
        }
        for (int index = 0; index < PART_COUNT; index++) {
            fractured[index] = buffer.readBoolean();
        }
        // The canonical constructor checks the lengths again and copies the freshly read arrays.
        return new BodyInjurySnapshotPacket(
                bleeding, lightBleedTicks, openWoundTicks, fractured);
    }

    public static void handle(BodyInjurySnapshotPacket packet,
            java.util.function.Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs the handler only on the client dist, on the main thread, so ClientPacketHandlers is
        // not loaded on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleBodyInjury(packet)));
        context.setPacketHandled(true);
    }
}
