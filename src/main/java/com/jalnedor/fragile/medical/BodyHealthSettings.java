/*
 * Validates arrays of exactly seven finite values in [1, 100] and rescales a health value
 * proportionally between two maxima.
 */
package com.jalnedor.fragile.medical;

public final class BodyHealthSettings {
    private BodyHealthSettings() {
    }

    public static boolean valid(double[] values) {
        if (values == null || values.length != 7) {
            return false;
        }
        for (double value : values) {
            if (!Double.isFinite(value) || value < 1.0D || value > 100.0D) {
                return false;
            }
        }
        return true;
    }

    /**
     * 6 with maxima 12 and 4 becomes 2. A bad oldMax is replaced by newMax, which leaves the value
     * unchanged.
     */
    public static float rescale(float value, float oldMax, float newMax) {
        if (!Float.isFinite(value) || value <= 0.0F) {
            return 0.0F;
        }
        if (!Float.isFinite(oldMax) || oldMax <= 0.0F) {
            oldMax = newMax;
        }
        return value * newMax / oldMax;
    }
}
