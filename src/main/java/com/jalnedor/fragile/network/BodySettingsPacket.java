/*
 * Client-to-server request to read or overwrite the per-body-part maximum health values held in
 * the server config. The handler always answers with a BodySettingsReplyPacket that carries a
 * status code and the current values. A save is checked for permission and validity, written to
 * the config, and rolled back if setting or saving throws. After a successful save, every online
 * player is initialized, resynced and sent the new values.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyHealthSettings;
import com.jalnedor.fragile.medical.BodyPart;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record BodySettingsPacket(boolean save, double[] values) {
    /**
     * Values are written only when saving, so a plain read request is a single boolean and decode
     * leaves the array zeroed.
     */
    public static void encode(BodySettingsPacket p, FriendlyByteBuf b) {
        b.writeBoolean(p.save);
        if (p.save) for (double v : p.values) b.writeDouble(v);
    }

    public static BodySettingsPacket decode(FriendlyByteBuf b) {
        boolean save = b.readBoolean();
        double[] values = new double[7];
        if (save) {
            for (int i = 0; i < 7; ++i) values[i] = b.readDouble();
        }
        return new BodySettingsPacket(save, values);
    }

    /**
     * The result is also sent to the client as the editable flag in every reply.
     */
    public static boolean mayEdit(ServerPlayer p) {
        return p.m_20310_(2) || p.f_8924_.m_7779_(p.m_36316_());
    }

    public static void reply(ServerPlayer p, int status) {
        double[] values = new double[7];
        // Each part's value goes into the seven-slot array at the index given by its ordinal.
        for (BodyPart part : BodyPart.values()) values[part.ordinal()] = FragileConfig.bodyMax(part);
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new BodySettingsReplyPacket(mayEdit(p), status, values));
    }

    public static void handle(BodySettingsPacket p, java.util.function.Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context c = supplier.get();
        // The work is enqueued so config and player state are changed on the main server thread,
        // not the network thread.
        c.enqueueWork(() -> {
            ServerPlayer sender = c.getSender();
            if (sender == null) return;
            // Reply status: 0 current values, 1 saved, 2 not permitted, 3 invalid values, 4 save failed
            if (!p.save) { reply(sender, 0); return; }
            if (!mayEdit(sender)) { reply(sender, 2); return; }
            if (!BodyHealthSettings.valid(p.values)) { reply(sender, 3); return; }
            // Snapshot of the current maximums, used to restore them if setting or saving fails.
            double[] old = new double[7];
            for (BodyPart part : BodyPart.values()) old[part.ordinal()] = FragileConfig.bodyMax(part);
            // Every online player is initialized before the new maximums are written, so this
            // initialization still sees the old values.
            for (ServerPlayer player : sender.f_8924_.m_6846_().m_11314_()) BodyHealth.ensureInitialized(player);
            try {
                for (BodyPart part : BodyPart.values())
                    FragileConfig.BODY_MAX.get(part).set(p.values[part.ordinal()]);
                FragileConfig.SERVER.save();
            } catch (RuntimeException failure) {
                for (BodyPart part : BodyPart.values())
                    FragileConfig.BODY_MAX.get(part).set(old[part.ordinal()]);
                reply(sender, 4); return;
            }
            // After a successful save, each online player is resynced and sent the new values; the
            // sender gets status 1 and everyone else gets status 0.
            for (ServerPlayer player : sender.f_8924_.m_6846_().m_11314_()) {
                BodyHealth.ensureInitialized(player);
                BodyHealthSync.send(player);
                reply(player, player == sender ? 1 : 0);
            }
        });
        // The packet is marked handled immediately; the enqueued work runs later.
        c.setPacketHandled(true);
    }
}
