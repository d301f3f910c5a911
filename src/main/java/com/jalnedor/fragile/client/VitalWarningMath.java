/*
 * Pure helpers that turn the lower of two ratios into a 0..1 severity, ease values over time, and
 * derive a pulsing opacity and an edge weight.
 */
package com.jalnedor.fragile.client;

public final class VitalWarningMath {
    private VitalWarningMath() {
    }

    /**
     * Severity grows linearly from 0 at ratio 0.5 to 1 at ratio 0, so 0.3 gives 0.4; a NaN or
     * infinite ratio gives 0.
     */
    public static float severity(float headRatio, float chestRatio) {
        float ratio = Math.min(headRatio, chestRatio);
        if (!Float.isFinite(ratio)) return 0F;
        return Math.max(0F, Math.min(1F, (0.50F - ratio) * 2F));
    }

    /**
     * Exponential easing with a 0.35 s time constant; negative seconds count as 0.
     */
    public static float approach(float current, float target, float seconds) {
        return target + (current - target) * (float) Math.exp(-Math.max(0F, seconds) / 0.35F);
    }

    /**
     * From severity 0.5 the pulse dims opacity by up to 6%, rising to 18% at severity 1, where
     * opacity swings between 0.328 and 0.4.
     */
    public static float opacity(float severity, double seconds) {
        float critical = Math.max(0F, (severity - 0.50F) * 2F);
        double pulse = 0.5D + 0.5D * Math.sin(seconds * Math.PI);
        return (float) ((0.20F * severity + 0.20F * critical) * (1.0D - (severity >= 0.50F ? 0.06D + 0.12D * critical : 0D) * pulse));
    }

    /** Returns zero in the center and one at the edge of the rectangular HUD plane. */
    public static float edge(float x, float y) {
        // The L4 norm gives rounded-square contours, and t ramps from radius 0.68 to 1.04.
        double radius = Math.pow(Math.pow(Math.abs(x), 4.0D) + Math.pow(Math.abs(y), 4.0D), 0.25D);
        float t = (float) Math.max(0D, Math.min(1D, (radius - 0.68D) / 0.36D));
        return t * t * (3F - 2F * t);
    }
}
