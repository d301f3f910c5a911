/*
 * Runs at the end of each client tick to capture the local player's body pose, store it in the
 * client pose history and, when pose hints are enabled, stream it to the server. Sends are
 * rate-limited using shared static state: the last sent snapshot, the tick it was sent on and the
 * player it belonged to. A snapshot is sent when the pose materially changed, the player changed
 * or the tick counter went backwards. Once a baseline exists, sends are never sooner than 2 ticks
 * after the last send, and one is forced once 5 ticks have passed. A missing player or f_91073_,
 * m_91104_ returning true, or disabled hints all clear the baseline.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.medical.BodyHitResolver;
import com.jalnedor.fragile.medical.ClientPoseHistoryCache;
import com.jalnedor.fragile.medical.RenderPoseCache;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientPoseStreamer {
    /**
     * Baseline for change detection. When it is null, the next tick that reaches the send check
     * sends.
     */
    private static BodyHitResolver.PoseSnapshot lastSent;
    /**
     * The player's f_19797_ value at the last send, used to measure elapsed ticks.
     */
    private static int lastSentTick;
    /**
     * Identity of the player the baseline belongs to. A different UUID counts as a change.
     */
    private static UUID lastPlayer;

    private ClientPoseStreamer() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handles only the END phase, so each tick is processed once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) {
            // Reset the baseline so the next world starts with a fresh send.
            lastSent = null;
            lastPlayer = null;
            return;
        }
        // Drop the cached render pose while any container screen is open.
        if (minecraft.f_91080_ instanceof AbstractContainerScreen) {
            RenderPoseCache.clear(player);
        }
        // Capture and history submission happen every tick, even when streaming is off, so the
        // local history has no gaps.
        BodyHitResolver.PoseSnapshot snapshot = BodyHitResolver.capturePose(player, 1.0F);
        ClientPoseHistoryCache.submit(player, snapshot);
        if (minecraft.m_91104_() || !FragileConfig.CLIENT_POSE_HINTS.get()) {
            lastSent = null;
            return;
        }
        // An f_19797_ value lower than lastSentTick means the counter went backwards, which is
        // treated as a change.
        boolean changed = lastSent == null
                || !player.m_20148_().equals(lastPlayer)
                || player.f_19797_ < lastSentTick
                || materiallyChanged(lastSent, snapshot);
        int elapsed = player.f_19797_ - lastSentTick;
        // Send at most every 2 ticks, and at least every 5 ticks.
        if (lastSent != null && elapsed >= 0 && elapsed < 2) {
            return;
        }
        // Example: sent at tick 100 and the pose is unchanged afterwards. Ticks 101–104 do not
        // send, and tick 105 sends as a heartbeat.
        if (changed || elapsed >= 5) {
            ModNetwork.CHANNEL.sendToServer(new PoseSnapshotPacket(snapshot));
            lastSent = snapshot;
            lastSentTick = player.f_19797_;
            lastPlayer = player.m_20148_();
        }
    }

    // True when the yaw moved more than a degree or any volume shifted or rotated noticeably.
    private static boolean materiallyChanged(BodyHitResolver.PoseSnapshot previous, BodyHitResolver.PoseSnapshot current) {
        if (Math.abs(Mth.m_14177_(previous.bodyYaw() - current.bodyYaw())) > 1.0F) {
            return true;
        }
        if (previous.volumes().size() != current.volumes().size()) {
            return true;
        }
        for (int index = 0; index < previous.volumes().size(); index++) {
            BodyHitResolver.PoseVolume before = previous.volumes().get(index);
            BodyHitResolver.PoseVolume after = current.volumes().get(index);
            // Volumes are compared pairwise by index, so a different id at the same index counts
            // as a change. So does a center whose m_82554_ to the old one exceeds 0.01, or any
            // axis whose m_82526_ with its old value falls below 0.999.
            if (!before.id().equals(after.id()) || before.center().m_82554_(after.center()) > 0.01
                    || before.axisX().m_82526_(after.axisX()) < 0.999
                    || before.axisY().m_82526_(after.axisY()) < 0.999
                    || before.axisZ().m_82526_(after.axisZ()) < 0.999) {
                return true;
            }
        }
        return false;
    }
}
