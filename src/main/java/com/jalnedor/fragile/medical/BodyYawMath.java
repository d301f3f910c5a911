/*
 * Static helpers that wrap angles into [-180, 180) and ease a body yaw toward the movement heading
 * or the look yaw.
 */
package com.jalnedor.fragile.medical;

public final class BodyYawMath {
    private BodyYawMath() {
    }

    public static float wrap(float angle) {
        float result = angle % 360.0F;
        if (result >= 180.0F) {
            result -= 360.0F;
        }
        if (result < -180.0F) {
            result += 360.0F;
        }
        return result;
    }

    public static float advance(float body, float look, double dx, double dz, boolean attacking) {
        float target = body;
        if (dx * dx + dz * dz > 0.0025000002) {
            float movement = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
            float difference = Math.abs(wrap(look) - movement);
            // Headings more than 95 degrees from look on either side are flipped by 180.
            target = difference > 95.0F && difference < 265.0F ? movement - 180.0F : movement;
        }
        if (attacking) {
            target = look;
        }
        // Closes 30% of the gap, then keeps the body within 50 degrees of look; e.g. body 90, look
        // and target 0: 63, then clamped to 50.
        float next = body + wrap(target - body) * 0.3F;
        float headDelta = wrap(look - next);
        if (Math.abs(headDelta) > 50.0F) {
            next += headDelta - Math.signum(headDelta) * 50.0F;
        }
        return wrap(next);
    }
}
