/*
 * Static debug settings shared by the client and server handlers. The scalar flags are volatile
 * and the per-player viewer set is a concurrent key set, so values written by one thread are seen
 * by the others.
 */
package com.jalnedor.fragile.debug;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DebugSettings {
    private DebugSettings() {
    }

    private static volatile boolean hitDebugEnabled = false;
    /**
     * The viewer set is keyed by player UUID, so enabling twice or disabling an absent viewer
     * changes nothing.
     */
    private static final Set<UUID> hitboxViewers = ConcurrentHashMap.newKeySet();
    private static volatile boolean injuryDebugEnabled = false;
    private static volatile float targetTps = 20.0F;

    public static boolean isHitDebugEnabled() {
        return hitDebugEnabled;
    }

    public static void setHitDebugEnabled(boolean enabled) {
        hitDebugEnabled = enabled;
    }

    public static boolean isInjuryDebugEnabled() {
        return injuryDebugEnabled;
    }

    public static void setInjuryDebugEnabled(boolean enabled) {
        injuryDebugEnabled = enabled;
    }

    public static boolean isHitboxDebugEnabled(UUID viewer) {
        return hitboxViewers.contains(viewer);
    }

    public static void setHitboxDebugEnabled(UUID viewer, boolean enabled) {
        if (enabled) {
            hitboxViewers.add(viewer);
        } else {
            hitboxViewers.remove(viewer);
        }
    }

    public static float getTargetTps() {
        return targetTps;
    }

    public static void setTargetTps(float tps) {
        // The value is clamped to the range 1 to 20. For example, 0.5 becomes 1 and 40 becomes 20.
        targetTps = Math.max(1.0F, Math.min(20.0F, tps));
    }
}
