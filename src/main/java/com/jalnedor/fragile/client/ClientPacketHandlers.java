/*
 * Passes the fields of the two body snapshot packets unchanged into the client caches: health
 * values, maximums and flash and surgery masks go to ClientBodyHealthCache, and bleeding, wound
 * timers and fractures go to ClientInjuryCache.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.network.BodyHealthSnapshotPacket;
import com.jalnedor.fragile.network.BodyInjurySnapshotPacket;

public final class ClientPacketHandlers {
    private ClientPacketHandlers() {
    }

    public static void handleBodyHealth(BodyHealthSnapshotPacket packet) {
        ClientBodyHealthCache.apply(
            packet.values(),
            packet.maximums(),
            packet.suppressAutomaticDamageFlash(),
            packet.explicitDamageFlashMask(),
            packet.surgeryMask()
        );
    }

    public static void handleBodyInjury(BodyInjurySnapshotPacket packet) {
        ClientInjuryCache.apply(
            packet.bleeding(),
            packet.lightBleedTicks(),
            packet.openWoundTicks(),
            packet.fractured()
        );
    }
}
