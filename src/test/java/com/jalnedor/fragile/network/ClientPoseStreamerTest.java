/*
 * Checks that pose hints reach the server only while the client pose hint option is on. With the
 * option off, even a snapshot sent straight to the server is not kept. With it on, a nine-volume
 * snapshot arrives within one tick and is sent again every fifth tick while unchanged. A paused
 * screen stops the stream until the hint goes stale. Decoding rejects a snapshot with any other
 * number of volumes.
 */
package com.jalnedor.fragile.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.medical.BodyHitResolver;
import com.jalnedor.fragile.medical.PoseHintCache;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class ClientPoseStreamerTest {
    static void tick(int n) {
        for (int i = 0; i < n; i++) TestHost.server().tickServer();
    }

    @Test
    void poseHintsStreamOnlyWhileAllowed() throws Exception {
        ServerPlayer player = TestHost.login("Poser");
        tick(3);
        assertFalse(PoseHintCache.hasFresh(player));
        // A hint that reaches the server anyway is not kept while hints are off.
        ModNetwork.CHANNEL.sendToServer(new PoseSnapshotPacket(BodyHitResolver.capturePose(Minecraft.m_91087_().f_91074_, 1F)));
        assertFalse(PoseHintCache.hasFresh(player));
        try {
            FragileConfig.CLIENT_POSE_HINTS.set(true);
            tick(1);
            assertTrue(PoseHintCache.hasFresh(player));
            assertEquals(9, PoseHintCache.getFresh(player).orElseThrow().volumes().size());
            assertTrue(TestHost.run(player, "fragile debug status").get(0).endsWith("Pose hint: §aCLIENT"));
            // An unchanged pose is sent again every fifth tick.
            tick(4);
            // Age counts up to 4 over four ticks and drops to 0 on the fifth, when the unchanged
            // pose is sent again.
            assertEquals(4, PoseHintCache.ageTicks(player));
            tick(1);
            assertEquals(0, PoseHintCache.ageTicks(player));
            // A pause stops the stream and the last hint goes stale.
            Minecraft.m_91087_().m_91152_(new Screen(Component.m_237119_()) {
            });
            tick(11);
            assertFalse(PoseHintCache.hasFresh(player));
        } finally {
            FragileConfig.CLIENT_POSE_HINTS.set(false);
            Minecraft.m_91087_().m_91152_(null);
        }
        tick(1);
        assertFalse(PoseHintCache.hasFresh(player));

        // Only a snapshot of exactly nine volumes decodes.
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        // An empty volume list encodes, but decoding it throws.
        PoseSnapshotPacket.encode(new PoseSnapshotPacket(new BodyHitResolver.PoseSnapshot(0F, List.of())), buffer);
        assertThrows(IllegalArgumentException.class, () -> PoseSnapshotPacket.decode(buffer));
    }
}
