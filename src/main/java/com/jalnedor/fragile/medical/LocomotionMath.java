package com.jalnedor.fragile.medical;

/**
 * Platform-independent procedural-animation math.
 *
 * <p>The clock has two parts. {@code phase} is unbounded and is the leg phase;
 * {@code speed} is the smoothed horizontal speed.</p>
 */
public final class LocomotionMath {
    private LocomotionMath() {}

    /** Unbounded procedural leg clock and low-pass horizontal speed. */
    public record Clock(double phase, double speed) {}

    /**
     * Advances both clock channels. The target speed is
     * {@code hypot(dx, dz) * 4} capped at 1, and the speed moves 40% of the
     * remaining delta every tick.
     */
    public static Clock advance(double phase, double speed, double dx, double dz) {
        // A distance of 0.25 per tick already pushes the target to its cap of 1.
        double distance = Math.hypot(dx, dz);
        double target = Math.min(distance * 4.0, 1.0);
        // Phase advances by the smoothed speed, so the legs ease in and out. From speed 0 with dx
        // 0.1, the target is 0.4 and the new speed is 0.16.
        double next = speed + (target - speed) * 0.4;
        return new Clock(phase + next, next);
    }

    /** Piecewise arm stroke and cosine sway at a leg phase. */
    public record Stroke(double x, double leftZ, double rightZ, double leftKick,
                         double rightKick) {}

    /** Computes the breaststroke arm state at a leg phase. */
    public static Stroke stroke(double phase) {
        // Java's remainder keeps the sign, so negative phases are shifted into [0, 26).
        double f = phase % 26.0;
        if (f < 0.0) f += 26.0;
        double x, leftZ, rightZ;
        if (f < 14.0) {
            // This equals f(65 - f) / 714, which runs from 0 at f 0 to 1 at f 14. At that point
            // both Z values equal the next segment's starting values.
            double q = (-65.0 * f + f * f) / -714.0;
            x = 0.0;
            leftZ = Math.PI + 1.8707964 * q;
            rightZ = Math.PI - 1.8707964 * q;
        } else if (f < 22.0) {
            double surge = (f - 14.0) / 8.0;
            x = 1.5707963267948966 * surge;
            // At f 22 both Z values are back at π, which matches the final segment.
            leftZ = 5.012389 - 1.8707964 * surge;
            rightZ = 1.2707963 + 1.8707964 * surge;
        } else {
            double recovery = (f - 22.0) / 4.0;
            x = 1.5707963267948966 * (1.0 - recovery);
            leftZ = Math.PI;
            rightZ = Math.PI;
        }
        // The kicks have a period of 6π and sit half a period apart.
        return new Stroke(x, leftZ, rightZ,
                0.3 * Math.cos(phase / 3.0 + Math.PI),
                0.3 * Math.cos(phase / 3.0));
    }

    public static double lerp(double t, double a, double b) {
        return a + (b - a) * t;
    }

    public static double angle(double t, double a, double b) {
        // Wraps the difference into [-π, π) so the angle turns the shorter way. For a 0.1 and b
        // 6.2, the difference becomes about -0.18.
        double diff = (b - a) % (Math.PI * 2.0);
        if (diff < -Math.PI) {
            diff += Math.PI * 2.0;
        }
        if (diff >= Math.PI) {
            diff -= Math.PI * 2.0;
        }
        return a + t * diff;
    }
}
