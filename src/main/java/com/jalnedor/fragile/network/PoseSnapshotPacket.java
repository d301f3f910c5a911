/*
 * Carries a body pose snapshot, a yaw plus a list of named oriented volumes, from a client to the
 * server, where it is handed to PoseHintCache for the sending player. encode and decode must agree
 * field for field: yaw, volume count, then per volume an id and five vectors.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.medical.BodyHitResolver;
import com.jalnedor.fragile.medical.PoseHintCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record PoseSnapshotPacket(BodyHitResolver.PoseSnapshot snapshot) {
    private static final int MAX_VOLUMES = 16;

    public static void encode(PoseSnapshotPacket packet, FriendlyByteBuf buffer) {
        var snapshot = packet.snapshot();
        buffer.writeFloat(snapshot.bodyYaw());
        buffer.m_130130_(snapshot.volumes().size());
        // Each volume's vectors are written in the order center, X axis, Y axis, Z axis, half
        // extents, which is the order decode passes them to the PoseVolume constructor.
        for (var volume : snapshot.volumes()) {
            buffer.m_130072_(volume.id(), 32);
            writeVec(buffer, volume.center());
            writeVec(buffer, volume.axisX());
            writeVec(buffer, volume.axisY());
            writeVec(buffer, volume.axisZ());
            writeVec(buffer, volume.halfExtents());
        }
    }

    public static PoseSnapshotPacket decode(FriendlyByteBuf buffer) {
        float yaw = buffer.readFloat();
        int count = buffer.m_130242_();
        // Only a count of exactly nine passes this test; any other value, including zero or a
        // negative, throws before the list is allocated.
        if (count != 9 || count > MAX_VOLUMES) throw new IllegalArgumentException("Invalid medical pose volume count");
        List<BodyHitResolver.PoseVolume> volumes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String id = buffer.m_130136_(32);
            // Java evaluates arguments left to right, so the five readVec calls consume the
            // vectors in the same order encode wrote them.
            volumes.add(new BodyHitResolver.PoseVolume(id, readVec(buffer), readVec(buffer), readVec(buffer), readVec(buffer), readVec(buffer)));
        }
        return new PoseSnapshotPacket(new BodyHitResolver.PoseSnapshot(yaw, volumes));
    }

    public static void handle(PoseSnapshotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // A null sender yields no player to attribute the snapshot to, so it is dropped
            // instead of submitted.
            if (sender != null) PoseHintCache.submit(sender, packet.snapshot());
        });
        context.setPacketHandled(true);
    }

    private static void writeVec(FriendlyByteBuf buffer, Vec3 value) {
        // Each component is narrowed from double to float, so precision is lost on the trip;
        // readVec widens the floats back into a Vec3.
        buffer.writeFloat((float) value.f_82479_);
        buffer.writeFloat((float) value.f_82480_);
        buffer.writeFloat((float) value.f_82481_);
    }

    private static Vec3 readVec(FriendlyByteBuf buffer) {
        return new Vec3(buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
    }
}
