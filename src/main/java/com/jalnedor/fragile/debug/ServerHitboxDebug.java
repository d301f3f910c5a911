/*
 * Server side of the hitbox overlay. It keeps a set of viewer UUIDs, and at the end of every
 * server tick it sends each viewer a ServerHitboxesPacket of server-computed body-part volumes for
 * up to 16 eligible players. The m_20310_(2) check applies both on enable and on every send, and a
 * viewer who fails it is dropped and sent a disabled packet. Viewers are removed on logout, and
 * the set is cleared when the server stops.
 */
package com.jalnedor.fragile.debug;

import com.jalnedor.fragile.medical.BodyHitResolver;
import com.jalnedor.fragile.network.ModNetwork;
import com.jalnedor.fragile.network.ServerHitboxesPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerHitboxDebug {
    private static final Set<UUID> VIEWERS = new HashSet<>();

    private ServerHitboxDebug() {}

    public static boolean enabled(ServerPlayer player) { return VIEWERS.contains(player.m_20148_()); }

    public static void set(ServerPlayer player, boolean enabled) {
        if (enabled && player.m_20310_(2)) {
            VIEWERS.add(player.m_20148_());
        } else {
            VIEWERS.remove(player.m_20148_());
        }
        // A packet is sent even when disabling, so the client gets enabled=false and clears its
        // snapshot immediately instead of waiting out its 3000 timeout.
        send(player);
    }

    private static void send(ServerPlayer viewer) {
        // Re-checking the permission on every send means a viewer who loses it is removed here and
        // sent a disabled packet.
        boolean enabled = enabled(viewer) && viewer.m_20310_(2);
        if (!enabled) {
            VIEWERS.remove(viewer.m_20148_());
        }
        List<ServerHitboxesPacket.Box> boxes = new ArrayList<>();
        if (enabled) {
            // The filters match the client's local overlay, except that the m_20280_ limit here is
            // 1024. Players are sorted by ascending m_20280_ to the viewer, and only the first 16
            // are kept.
            viewer.m_284548_().m_6907_().stream()
                    .filter(p -> p.m_6084_() && !p.m_5833_() && !p.m_20177_(viewer) && p.m_20280_(viewer) <= 1024.0 && (p == viewer || viewer.m_142582_(p)))
                    .sorted(Comparator.comparingDouble(p -> p.m_20280_(viewer)))
                    .limit(16)
                    .forEach(p -> {
                        for (BodyHitResolver.DebugVolume v : BodyHitResolver.getServerDebugVolumes(p)) {
                            // Each box carries m_19879_, which the client resolves with m_6815_
                            // before drawing.
                            boxes.add(new ServerHitboxesPacket.Box(p.m_19879_(), v.bodyPart(), v.worldCorners()));
                        }
                    });
        }
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                new ServerHitboxesPacket(enabled, viewer.m_9236_().m_46472_().m_135782_(), List.copyOf(boxes)));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || VIEWERS.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // The loop runs over a copy because both the missing-player branch and send can remove
        // entries from VIEWERS while it iterates.
        for (UUID id : List.copyOf(VIEWERS)) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player == null) VIEWERS.remove(id);
            else send(player);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) { VIEWERS.remove(e.getEntity().m_20148_()); }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent e) { VIEWERS.clear(); }
}
