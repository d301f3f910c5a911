/*
 * Keeps, per player UUID, the latest accepted client pose snapshot and the one before it, each
 * with its tick, in a concurrent map. submit checks a client snapshot's shape and numbers, then
 * rebuilds it against the server's own captured pose: client centers and normalized axes are kept,
 * but ids, half extents and yaw come from the server. It only stores a snapshot whose every volume
 * passes. getFresh, getFreshPair and hasFresh read through freshEntry, which drops entries that
 * are too old or from the future. ageTicks reads without that check, and clear removes a player's
 * entry.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.config.FragileConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Latest client-authored pose, bounded by the server's authoritative snapshot before storage. */
public final class PoseHintCache {
    /**
     * A stored entry counts as fresh for ages 0 through 10 ticks inclusive; freshEntry evicts
     * anything outside that range.
     */
    private static final long MAX_AGE_TICKS = 10L;
    /**
     * isPlausible requires exactly this many volumes, all with distinct known ids.
     */
    private static final int EXPECTED_VOLUME_COUNT = 9;
    private static final ConcurrentHashMap<UUID, Entry> HINTS = new ConcurrentHashMap<>();

    private PoseHintCache() {
    }

    public static void submit(Player player, BodyHitResolver.PoseSnapshot client) {
        // Nothing is stored when the f_46443_ flag is set, the config toggle is off, or the
        // snapshot fails isPlausible.
        if (player == null || player.m_9236_().f_46443_ || !FragileConfig.CLIENT_POSE_HINTS.get() || !isPlausible(client)) return;
        long tick = player.m_9236_().m_46467_();
        Entry current = HINTS.get(player.m_20148_());
        // Only the first submission per player per tick gets through; later ones in the same tick
        // return before the server pose is captured.
        if (current != null && current.currentGameTime() == tick) return;
        BodyHitResolver.PoseSnapshot server = BodyHitResolver.capturePose(player, 1.0F);
        BodyHitResolver.PoseSnapshot bounded = boundToServer(client, server);
        if (bounded == null) return;
        HINTS.compute(player.m_20148_(), (uuid, old) -> {
            if (old == null) return new Entry(tick, bounded, tick, bounded);
            if (tick < old.currentGameTime()) return new Entry(tick, bounded, tick, bounded);
            if (tick == old.currentGameTime()) return new Entry(old.previousGameTime(), old.previousSnapshot(), tick, bounded);
            return new Entry(old.currentGameTime(), old.currentSnapshot(), tick, bounded);
        });
    }

    public static Optional<BodyHitResolver.PoseSnapshot> getFresh(Player player) {
        Entry entry = freshEntry(player);
        return entry == null ? Optional.empty() : Optional.of(entry.currentSnapshot());
    }

    /** Returns a contiguous sub-interval of three ticks or less when history is available. */
    public static Optional<PosePair> getFreshPair(Player player) {
        Entry entry = freshEntry(player);
        if (entry == null) return Optional.empty();
        long span = entry.currentGameTime() - entry.previousGameTime();
        // For example, ticks 100 and 105 give span 5, so both halves of the pair become the
        // current snapshot at tick 105.
        if (span < 0L || span > 3L) {
            return Optional.of(new PosePair(entry.currentSnapshot(), entry.currentSnapshot(), entry.currentGameTime(), entry.currentGameTime()));
        }
        return Optional.of(new PosePair(entry.previousSnapshot(), entry.currentSnapshot(), entry.previousGameTime(), entry.currentGameTime()));
    }

    public static boolean hasFresh(Player player) {
        return getFresh(player).isPresent();
    }

    /**
     * Returns -1 for a null player or no entry. Unlike freshEntry it neither checks nor evicts, so
     * the result can exceed MAX_AGE_TICKS or be negative.
     */
    public static long ageTicks(Player player) {
        if (player == null) return -1L;
        Entry entry = HINTS.get(player.m_20148_());
        return entry == null ? -1L : player.m_9236_().m_46467_() - entry.currentGameTime();
    }

    public static void clear(Player player) {
        if (player != null) HINTS.remove(player.m_20148_());
    }

    private static Entry freshEntry(Player player) {
        if (player == null) return null;
        Entry entry = HINTS.get(player.m_20148_());
        if (entry == null) return null;
        long age = player.m_9236_().m_46467_() - entry.currentGameTime();
        if (age < 0L || age > MAX_AGE_TICKS) {
            // The two-argument remove only evicts if the key still maps to this exact entry, so a
            // newer entry stored concurrently by submit survives.
            HINTS.remove(player.m_20148_(), entry);
            return null;
        }
        return entry;
    }

    /**
     * Rejects a null snapshot, a non-finite yaw, a wrong volume count, null or unknown or
     * duplicate ids (ids.add returns false on a repeat), and non-finite vectors. It also rejects
     * centers outside ±1.5 on x and z or outside [-1, 3] on y, and half extents or axes failing
     * halfValid or axisValid.
     */
    private static boolean isPlausible(BodyHitResolver.PoseSnapshot pose) {
        if (pose == null || !Float.isFinite(pose.bodyYaw()) || pose.volumes().size() != EXPECTED_VOLUME_COUNT) return false;
        Set<String> ids = new HashSet<>();
        for (BodyHitResolver.PoseVolume volume : pose.volumes()) {
            if (volume == null || !BodyHitResolver.isKnownPoseVolumeId(volume.id()) || !ids.add(volume.id())
                || !finite(volume.center()) || !finite(volume.axisX()) || !finite(volume.axisY()) || !finite(volume.axisZ()) || !finite(volume.halfExtents())
                || Math.abs(volume.center().f_82479_) > 1.5D || volume.center().f_82480_ < -1.0D || volume.center().f_82480_ > 3.0D
                || Math.abs(volume.center().f_82481_) > 1.5D || !halfValid(volume.halfExtents()) || !axisValid(volume.axisX())
                || !axisValid(volume.axisY()) || !axisValid(volume.axisZ())) {
                return false;
            }
        }
        return ids.size() == EXPECTED_VOLUME_COUNT;
    }

    /**
     * All or nothing: if any server volume has no same-id client volume, or any volume fails a
     * check, the whole snapshot yields null and submit stores nothing.
     */
    private static BodyHitResolver.PoseSnapshot boundToServer(BodyHitResolver.PoseSnapshot client, BodyHitResolver.PoseSnapshot server) {
        ArrayList<BodyHitResolver.PoseVolume> trusted = new ArrayList<>();
        for (BodyHitResolver.PoseVolume canonical : server.volumes()) {
            BodyHitResolver.PoseVolume candidate = client.volumes().stream().filter(v -> v.id().equals(canonical.id())).findFirst().orElse(null);
            if (candidate == null) return null;
            // The tolerance is 0.08 for ids containing "head" or "chest" and 0.20 for the rest. It
            // is compared with m_82554_ between the client and server centers.
            double tolerance = canonical.id().contains("head") || canonical.id().contains("chest") ? 0.08D : 0.20D;
            if (candidate.center().m_82554_(canonical.center()) > tolerance) return null;
            Vec3 x = candidate.axisX().m_82541_();
            Vec3 y = candidate.axisY().m_82541_();
            Vec3 z = candidate.axisZ().m_82541_();
            // The normalized axes must be pairwise near-orthogonal, with |dot| ≤ 0.02. They must
            // have the server volume's handedness (the rig mirrors model space, so its (x × y)·z is
            // -1), with the product of the two ≥ 0.98. Each must have a dot product of at least 0.5
            // with the server's matching axis.
            if (Math.abs(x.m_82526_(y)) > 0.02D || Math.abs(x.m_82526_(z)) > 0.02D || Math.abs(y.m_82526_(z)) > 0.02D
                || x.m_82537_(y).m_82526_(z) * canonical.axisX().m_82537_(canonical.axisY()).m_82526_(canonical.axisZ()) < 0.98D
                || x.m_82526_(canonical.axisX()) < 0.50D
                || y.m_82526_(canonical.axisY()) < 0.50D || z.m_82526_(canonical.axisZ()) < 0.50D) {
                return null;
            }
            // The kept volume takes the client center and normalized axes but the server's id and
            // half extents, so client-sent extents never reach storage.
            trusted.add(new BodyHitResolver.PoseVolume(canonical.id(), candidate.center(), x, y, z, canonical.halfExtents()));
        }
        return new BodyHitResolver.PoseSnapshot(server.bodyYaw(), List.copyOf(trusted));
    }

    /**
     * Each half extent must exceed 0.005, with x and z below 0.75 and y below 0.90.
     */
    private static boolean halfValid(Vec3 half) {
        return half.f_82479_ > 0.005D && half.f_82480_ > 0.005D && half.f_82481_ > 0.005D
            && half.f_82479_ < 0.75D && half.f_82480_ < 0.90D && half.f_82481_ < 0.75D;
    }

    private static boolean axisValid(Vec3 axis) {
        // The length must lie strictly between 0.90 and 1.10, so an axis at 1.2 fails even though
        // boundToServer would normalize it.
        double length = axis.m_82553_();
        return length > 0.90D && length < 1.10D;
    }

    private static boolean finite(Vec3 vec) {
        return Double.isFinite(vec.f_82479_) && Double.isFinite(vec.f_82480_) && Double.isFinite(vec.f_82481_);
    }

    /**
     * When history is unusable, previous and current hold the same snapshot and tick.
     */
    public record PosePair(BodyHitResolver.PoseSnapshot previous, BodyHitResolver.PoseSnapshot current,
                           long previousGameTime, long currentGameTime) {
    }

    private record Entry(long previousGameTime, BodyHitResolver.PoseSnapshot previousSnapshot,
                         long currentGameTime, BodyHitResolver.PoseSnapshot currentSnapshot) {
    }
}
