/*
 * Creates the mod's single network channel and registers each packet type with a numeric id, an
 * encoder, a decoder, a handler and the direction it may travel. Ids come from a counter
 * incremented in registration order, so both sides must register the same packets in the same
 * order for the ids to agree. The protocol string must match exactly on client and server for a
 * connection to use the channel.
 */
package com.jalnedor.fragile.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both the client-side and server-side acceptance checks require exact equality with this
     * string, so a peer reporting any other version is refused.
     */
    private static final String PROTOCOL = "28";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fragile", "main"), () -> PROTOCOL,
            value -> PROTOCOL.equals(value), value -> PROTOCOL.equals(value));

    private ModNetwork() {}

    /**
     * Must run before any packet on CHANNEL is sent or received.
     */
    public static void register() {
        // Ids run from 0 to 14 in the order below; inserting, removing or reordering an entry
        // shifts the id of every later entry.
        int id = 0;
        // The Optional direction limits which side may receive each message: PLAY_TO_SERVER
        // messages go from client to server, and PLAY_TO_CLIENT messages go from server to client.
        CHANNEL.registerMessage(id++, PoseSnapshotPacket.class, PoseSnapshotPacket::encode,
                PoseSnapshotPacket::decode, PoseSnapshotPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, BodyHealthSnapshotPacket.class, BodyHealthSnapshotPacket::encode,
                BodyHealthSnapshotPacket::decode, BodyHealthSnapshotPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, BodyInjurySnapshotPacket.class, BodyInjurySnapshotPacket::encode,
                BodyInjurySnapshotPacket::decode, BodyInjurySnapshotPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RequestBodyHealthPacket.class, RequestBodyHealthPacket::encode,
                RequestBodyHealthPacket::decode, RequestBodyHealthPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ApplyMedicalTreatmentPacket.class, ApplyMedicalTreatmentPacket::encode,
                ApplyMedicalTreatmentPacket::decode, ApplyMedicalTreatmentPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, MedicalUseVisualPacket.class, MedicalUseVisualPacket::encode,
                MedicalUseVisualPacket::decode, MedicalUseVisualPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, CancelMedicalUsePacket.class, CancelMedicalUsePacket::encode,
                CancelMedicalUsePacket::decode, CancelMedicalUsePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DrugStateSnapshotPacket.class, DrugStateSnapshotPacket::encode,
                DrugStateSnapshotPacket::decode, DrugStateSnapshotPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ThirstSnapshotPacket.class, ThirstSnapshotPacket::encode,
                ThirstSnapshotPacket::decode, ThirstSnapshotPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, MedicalPanelScreenPacket.class, MedicalPanelScreenPacket::encode,
                MedicalPanelScreenPacket::decode, MedicalPanelScreenPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, HitboxDebugPacket.class, HitboxDebugPacket::encode,
                HitboxDebugPacket::decode, HitboxDebugPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ServerHitboxesPacket.class, ServerHitboxesPacket::encode,
                ServerHitboxesPacket::decode, ServerHitboxesPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // BodySettingsPacket (id 12) and BodySettingsReplyPacket (id 13) form the request and
        // answer pair for the body health settings.
        CHANNEL.registerMessage(id++, BodySettingsPacket.class, BodySettingsPacket::encode,
                BodySettingsPacket::decode, BodySettingsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, BodySettingsReplyPacket.class, BodySettingsReplyPacket::encode,
                BodySettingsReplyPacket::decode, BodySettingsReplyPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The last call uses id without ++, so DeathReportPacket gets id 14 and the counter stops
        // there.
        CHANNEL.registerMessage(id, DeathReportPacket.class, DeathReportPacket::encode,
                DeathReportPacket::decode, DeathReportPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
