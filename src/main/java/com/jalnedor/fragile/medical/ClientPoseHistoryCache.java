/*
 * Keeps, per player UUID, the two latest pose snapshots submitted on the client side, tagged with
 * their ticks, so callers can read a previous/current pair. A later tick shifts current into
 * previous, the same tick replaces only current, and an earlier tick resets both slots. get drops
 * entries older than three ticks.
 */
package com.jalnedor.fragile.medical;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public final class ClientPoseHistoryCache {
    private static final ConcurrentHashMap<UUID, Entry> HISTORY = new ConcurrentHashMap<>();

    private ClientPoseHistoryCache() {
    }

    public static void submit(Player player, BodyHitResolver.PoseSnapshot snapshot) {
        // Only records when player.m_9236_().f_46443_ is true; other calls are silently ignored.
        if (player == null || snapshot == null || !player.m_9236_().f_46443_) {
            return;
        }
        int tick = player.f_19797_;
        HISTORY.compute(player.m_20148_(), (uuid, old) -> {
            if (old == null) {
                // A first snapshot fills both slots, so get returns the same snapshot twice until
                // a later tick arrives.
                return new Entry(tick, snapshot, tick, snapshot);
            }
            if (tick < old.currentTick()) {
                return new Entry(tick, snapshot, tick, snapshot);
            }
            if (tick == old.currentTick()) {
                return new Entry(old.previousTick(), old.previous(), tick, snapshot);
            }
            return new Entry(old.currentTick(), old.current(), tick, snapshot);
        });
    }

    public static Optional<PosePair> get(Player player) {
        if (player == null) {
            return Optional.empty();
        }
        Entry entry = HISTORY.get(player.m_20148_());
        // Age counts ticks since the last submit; e.g. submitted at 100 and read at 104 gives 4,
        // which is stale.
        int age = entry == null ? Integer.MAX_VALUE : player.f_19797_ - entry.currentTick();
        if (entry == null || age < 0 || age > 3) {
            if (entry != null) {
                // The two-argument remove deletes only this exact entry, so a newer one written
                // meanwhile by submit survives.
                HISTORY.remove(player.m_20148_(), entry);
            }
            return Optional.empty();
        }
        return Optional.of(new PosePair(entry.previous(), entry.current()));
    }

    public static void clear(Player player) {
        if (player != null) {
            HISTORY.remove(player.m_20148_());
        }
    }

    public record PosePair(BodyHitResolver.PoseSnapshot previous, BodyHitResolver.PoseSnapshot current) {
    }

    private record Entry(
            int previousTick,
            BodyHitResolver.PoseSnapshot previous,
            int currentTick,
            BodyHitResolver.PoseSnapshot current
    ) {
    }
}
