/*
 * Holds the client's copy of per-part health and maximums, indexed by BodyPart ordinal, filled
 * from server snapshots through apply. It also keeps a per-part damage-flash deadline and a mask
 * of operated parts. Before the first apply the values sit at each part's default maximum while
 * synced is false; clearSyncFlag returns to that unsynced state, and callers such as isOperated
 * and ClientInjuryCache.pain check the flag.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.Util;
import net.minecraft.util.Mth;

public final class ClientBodyHealthCache {
    private static final float[] VALUES = new float[BodyPart.values().length];
    private static final float[] MAXIMUMS = new float[BodyPart.values().length];
    /**
     * Per-part deadline on the Util clock; a part's flash lasts while the current time is below
     * it.
     */
    private static final long[] DAMAGE_FLASH_UNTIL_MS = new long[BodyPart.values().length];
    private static final long DAMAGE_FLASH_DURATION_MS = 1_000L;
    private static final long DAMAGE_FLASH_HALF_PERIOD_MS = 150L;
    private static final float DAMAGE_EPSILON = 0.0001F;
    private static boolean synced;
    /**
     * Bit i is set when the part with ordinal i has been operated on.
     */
    private static int surgeryMask;

    static {
        resetToMaximum();
        synced = false;
    }

    private ClientBodyHealthCache() {
    }

    public static void apply(float[] values, float[] maximums) {
        apply(values, maximums, false, 0);
    }

    public static void apply(float[] values, float[] maximums, boolean suppressAutomaticDamageFlash, int explicitDamageFlashMask) {
        apply(values, maximums, suppressAutomaticDamageFlash, explicitDamageFlashMask, 0);
    }

    /**
     * A null or wrongly sized array makes the whole call do nothing, leaving values and the synced
     * flag as they were. A non-finite or non-positive maximum falls back to the part's default,
     * and a non-finite value is treated as full health.
     */
    public static void apply(float[] values, float[] maximums, boolean suppressAutomaticDamageFlash, int explicitDamageFlashMask, int operatedMask) {
        BodyPart[] parts = BodyPart.values();
        if (values == null || values.length != parts.length || maximums == null || maximums.length != parts.length) return;
        // For n parts the mask (1 << n) - 1 keeps only the low n bits, so with six parts any bit
        // above bit 5 is dropped.
        surgeryMask = operatedMask & ((1 << parts.length) - 1);
        boolean hadAuthoritativeSnapshot = synced;
        long now = Util.m_137550_();
        for (int i = 0; i < parts.length; i++) {
            float previous = VALUES[i];
            float fallbackMax = parts[i].maxHealth();
            float maximum = Float.isFinite(maximums[i]) && maximums[i] > 0.0F ? maximums[i] : fallbackMax;
            float value = Float.isFinite(values[i]) ? values[i] : maximum;
            float clamped = Mth.m_14036_(value, 0.0F, maximum);
            // Only flash on a drop relative to an earlier server snapshot, not on the first sync
            if (hadAuthoritativeSnapshot && !suppressAutomaticDamageFlash && clamped < previous - DAMAGE_EPSILON) {
                DAMAGE_FLASH_UNTIL_MS[i] = now + DAMAGE_FLASH_DURATION_MS;
            }
            // An explicit flash bit starts the flash even when automatic flashes are suppressed or
            // this is the first snapshot.
            if ((explicitDamageFlashMask & (1 << i)) != 0) DAMAGE_FLASH_UNTIL_MS[i] = now + DAMAGE_FLASH_DURATION_MS;
            MAXIMUMS[i] = maximum;
            VALUES[i] = clamped;
        }
        synced = true;
    }

    public static boolean isOperated(BodyPart part) { return synced && (surgeryMask & (1 << part.ordinal())) != 0; }

    public static float get(BodyPart part) { return VALUES[part.ordinal()]; }

    public static float getMax(BodyPart part) { return MAXIMUMS[part.ordinal()]; }

    public static int getDisplay(BodyPart part) {
        float value = get(part);
        return value <= 0.0F ? 0 : Mth.m_14167_(value);
    }

    public static int getDisplayMax(BodyPart part) {
        float value = getMax(part);
        return value <= 0.0F ? 0 : Mth.m_14167_(value);
    }

    public static float ratio(BodyPart part) {
        // The maximum is floored at 0.0001 so a zero maximum cannot cause a division by zero.
        float maximum = Math.max(0.0001F, getMax(part));
        return Mth.m_14036_(get(part) / maximum, 0.0F, 1.0F);
    }

    /**
     * With 1000 remaining, 1000/150 = 6 is even, so the part is hidden; from 899 down to 750 the
     * quotient is 5 and it shows, so the blink starts hidden and toggles every 150.
     */
    public static boolean isDamageFlashVisible(BodyPart part) {
        long remaining = DAMAGE_FLASH_UNTIL_MS[part.ordinal()] - Util.m_137550_();
        // Blink: visible during every other half-period while the flash lasts
        return remaining > 0L && ((remaining / DAMAGE_FLASH_HALF_PERIOD_MS) & 1L) == 1L;
    }

    public static boolean isSynced() { return synced; }

    /**
     * Stored values are kept; only the flag and surgery mask reset, so isOperated and pain report
     * nothing until the next apply.
     */
    public static void clearSyncFlag() { synced = false; surgeryMask = 0; }

    private static void resetToMaximum() {
        for (BodyPart part : BodyPart.values()) {
            VALUES[part.ordinal()] = part.maxHealth();
            MAXIMUMS[part.ordinal()] = part.maxHealth();
        }
    }
}
