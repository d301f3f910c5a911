package com.jalnedor.fragile.medical;

public record DamageRecord(long tick, String cause, int hitMask, int zeroMask,
                           int fatalMask, float damage) {
    public static int bit(BodyPart part) {
        return 1 << part.ordinal();
    }

    /**
     * Returns the fatal part mask for a lethal local hit: the source part if it is vital
     * and at zero, otherwise every vital part that is at zero.
     */
    public static int localFatalMask(BodyDamageSystem.DamageResult result, int postHitZeroMask) {
        if (!result.lethal()) return 0;
        // Only HEAD and CHEST count as vital here.
        int vital = bit(BodyPart.HEAD) | bit(BodyPart.CHEST);
        // Example: a lethal arm hit with HEAD and a leg at zero gives only the HEAD bit; a
        // non-lethal hit always gives 0.
        return result.sourcePart().isVital()
            ? postHitZeroMask & bit(result.sourcePart())
            : postHitZeroMask & vital;
    }
}
