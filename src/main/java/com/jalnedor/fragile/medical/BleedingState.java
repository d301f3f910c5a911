/*
 * Bleeding levels from none to heavy; fromOrdinal maps any out-of-range index to NONE.
 */
package com.jalnedor.fragile.medical;

/** Per-limb bleeding severity. */
public enum BleedingState {
    NONE,
    LIGHT_BLEED,
    HEAVY_BLEED;

    public static BleedingState fromOrdinal(int i) {
        BleedingState[] values = values();
        return i >= 0 && i < values.length ? values[i] : NONE;
    }
}
