/*
 * Server-to-client snapshot of each body part's current and maximum health, plus damage-flash
 * settings and a per-part surgery bitmask. Both arrays are indexed by BodyPart ordinal and must
 * match the enum's size. The record clones them on construction and in its accessors, so the
 * packet's contents cannot be changed from outside. encode writes all values, then all maximums,
 * then the flag and the two masks, and decode reads them back in that same order. handle queues
 * the client-side apply on the main thread, and only on the client dist.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.client.ClientPacketHandlers;
import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record BodyHealthSnapshotPacket(
        float[] values,
        float[] maximums,
        boolean suppressAutomaticDamageFlash,
        int explicitDamageFlashMask,
        int surgeryMask) {
    /**
     * Both sides must agree on this count, because decode reads exactly this many floats per array
     * and nothing in the stream gives a length.
     */
    private static final int PART_COUNT = BodyPart.values().length;

    /**
     * Plain snapshot: no flash suppression, no explicit flash parts and no surgery bits.
     */
    public BodyHealthSnapshotPacket(float[] values, float[] maximums) {
        this(values, maximums, false, 0, 0);
    }

    public BodyHealthSnapshotPacket(float[] values, float[] maximums,
            boolean suppressAutomaticDamageFlash, int explicitDamageFlashMask) {
        this(values, maximums, suppressAutomaticDamageFlash, explicitDamageFlashMask, 0);
    }

    public BodyHealthSnapshotPacket(float[] values, float[] maximums,
            boolean suppressAutomaticDamageFlash,
            int explicitDamageFlashMask, int surgeryMask) {
        if (values == null || values.length != PART_COUNT || maximums == null || maximums.length != PART_COUNT) {
            throw new IllegalArgumentException("Fragile body snapshot must contain exactly " + PART_COUNT + " values/maxima");
        }
        // Keeps one bit per body part. For example, with 4 parts the mask is (1<<4)-1 = 15, so an
        // input of 0b110101 becomes 0b0101.
        surgeryMask &= (1 << PART_COUNT) - 1;
        // Copies the arrays so that later edits to the caller's arrays do not reach the packet.
        values = values.clone();
        maximums = maximums.clone();
        this.values = values;
        this.maximums = maximums;
        this.suppressAutomaticDamageFlash = suppressAutomaticDamageFlash;
        this.explicitDamageFlashMask = explicitDamageFlashMask;
        this.surgeryMask = surgeryMask;
    }

    @Override
    public float[] values() {
        // Returns a copy, so callers cannot change the stored array.
        return values.clone();
    }

    @Override
    public float[] maximums() {
        return maximums.clone();
    }

    public static void encode(BodyHealthSnapshotPacket packet, FriendlyByteBuf buffer) {
        for (float value : packet.values) {
            buffer.writeFloat(value);
        }
        for (float maximum : packet.maximums) {
            buffer.writeFloat(maximum);
        }
        buffer.writeBoolean(packet.suppressAutomaticDamageFlash);
        // Written with m_130130_ after the boolean. decode must read with m_130242_ at the same
        // position.
        buffer.m_130130_(packet.explicitDamageFlashMask);
        buffer.m_130130_(packet.surgeryMask);
    }

    public static BodyHealthSnapshotPacket decode(FriendlyByteBuf buffer) {
        float[] values = new float[PART_COUNT];
        float[] maximums = new float[PART_COUNT];
        for (int index = 0; index < PART_COUNT; index++) {
            values[index] = buffer.readFloat();
        }
        for (int index = 0; index < PART_COUNT; index++) {
            maximums[index] = buffer.readFloat();
        }
        boolean suppress = buffer.readBoolean();
        int explicitDamageFlashMask = buffer.m_130242_();
        int surgeryMask = buffer.m_130242_();
        // Going through the canonical constructor checks the lengths again and trims the surgery
        // bits again.
        return new BodyHealthSnapshotPacket(
                values,
                maximums,
                suppress,
                explicitDamageFlashMask,
                surgeryMask);
    }

    public static void handle(BodyHealthSnapshotPacket packet, java.util.function.Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor runs the handler only on the client. The nested supplier keeps
        // ClientPacketHandlers from being loaded on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleBodyHealth(packet)));
        context.setPacketHandled(true);
    }
}
