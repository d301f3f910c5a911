/*
 * Server-to-client answer to BodySettingsPacket carrying the edit permission, a status code and
 * the per-part maximums, which the handler passes to the client's config screen.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.client.BodyHealthConfigScreen;
import com.jalnedor.fragile.medical.BodyHealthSettings;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record BodySettingsReplyPacket(boolean editable, int status, double[] values) {
    public static void encode(BodySettingsReplyPacket p, FriendlyByteBuf b) {
        b.writeBoolean(p.editable);
        b.m_130130_(p.status);
        // All entries are written, while decode always reads exactly seven, so the array must hold
        // seven values.
        for (double v : p.values) b.writeDouble(v);
    }

    public static BodySettingsReplyPacket decode(FriendlyByteBuf b) {
        boolean editable = b.readBoolean();
        int status = b.m_130242_();
        double[] values = new double[7];
        for (int i = 0; i < 7; ++i) values[i] = b.readDouble();
        // Values that fail the same check the server uses before saving are rejected during
        // decoding, and no packet is built.
        if (!BodyHealthSettings.valid(values)) throw new IllegalArgumentException("Invalid health settings");
        return new BodySettingsReplyPacket(editable, status, values);
    }

    public static void handle(BodySettingsReplyPacket p, java.util.function.Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context c = supplier.get();
        // DistExecutor runs the screen update only on the client, so the client-only screen class
        // is not touched on a dedicated server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> BodyHealthConfigScreen.accept(p)));
        c.setPacketHandled(true);
    }
}
