/*
 * Heals a player's body parts from a shared pool, splitting it in proportion to how much health
 * each part is missing and writing only through BodyHealth. healBodyPool does the work, and
 * healVanillaEquivalent first converts a vanilla amount into a body pool. hasHealableDamage
 * reports whether any part could take healing. Outside Peaceful, both skip parts at zero.
 */
package com.jalnedor.fragile.medical;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;

/**
 * Distributed regeneration for body BHP. The engine only heals body pools; it
 * never writes vanilla player health.
 */
public final class BodyHealingSystem {
    /**
     * Values within this tolerance of zero or of the maximum count as zero or full.
     */
    private static final float EPSILON = 0.0001F;

    private BodyHealingSystem() {}

    /**
     * True when some part is below its maximum and is either alive or the difficulty is Peaceful.
     * This is the same test healBodyPool uses to pick parts.
     */
    public static boolean hasHealableDamage(Player player) {
        boolean peaceful = canOrdinaryHealingReviveBlackouts(player);
        for (BodyPart part : BodyPart.values()) {
            float current = BodyHealth.get(player, part);
            float maximum = BodyHealth.max(player, part);
            if (current + EPSILON >= maximum) continue;
            if (current <= EPSILON && !peaceful) continue;
            return true;
        }
        return false;
    }

    /**
     * Ordinary healing may revive blacked-out body parts only at Peaceful
     * difficulty. On every other difficulty, zero BHP is not restored by
     * ordinary healing.
     */
    public static boolean canOrdinaryHealingReviveBlackouts(Player player) {
        return player.m_9236_().m_46791_() == Difficulty.PEACEFUL;
    }

    public static HealResult healVanillaEquivalent(Player player, float vanillaHealAmount) {
        return healBodyPool(player, BodyHealth.vanillaToBodyPool(player, vanillaHealAmount));
    }

    /**
     * Each pass gives a part the pool times its share of the total missing health, capped at what
     * it is missing. Example: a pool of 6 with parts missing 2 and 4 fills both exactly. A pool of
     * 12 gives shares of 4 and 8, fills both and leaves 6, which finds no eligible part and is
     * dropped. At most 16 passes run.
     */
    public static HealResult healBodyPool(Player player, float bodyPool) {
        float remaining = Math.max(0.0F, bodyPool);
        EnumMap<BodyPart, Float> healed = new EnumMap<>(BodyPart.class);
        boolean peaceful = canOrdinaryHealingReviveBlackouts(player);

        int safety = 0;
        while (remaining > EPSILON && safety++ < 16) {
            List<BodyPart> eligible = new ArrayList<>();
            float totalMissing = 0.0F;
            for (BodyPart part : BodyPart.values()) {
                float current = BodyHealth.get(player, part);
                float missing = Math.max(0.0F, BodyHealth.max(player, part) - current);
                if (missing <= EPSILON) continue;
                /*
                * Only Peaceful may naturally revive a completely blacked-out part.
                */
                if (current <= EPSILON && !peaceful) continue;
                eligible.add(part);
                totalMissing += missing;
            }
            if (eligible.isEmpty() || totalMissing <= EPSILON) break;

            float thisPass = remaining;
            remaining = 0.0F;
            for (BodyPart part : eligible) {
                float current = BodyHealth.get(player, part);
                float missing = Math.max(0.0F, BodyHealth.max(player, part) - current);
                float share = thisPass * (missing / totalMissing);
                float applied = Math.min(missing, share);
                if (applied > EPSILON) {
                    BodyHealth.set(player, part, current + applied);
                    healed.merge(part, applied, Float::sum);
                }
                remaining += Math.max(0.0F, share - applied);
            }
            if (remaining <= EPSILON) break;
        }

        float total = 0.0F;
        for (float value : healed.values()) total += value;
        // requestedBodyPool keeps the unclamped argument, while totalHealed is what actually
        // landed.
        return new HealResult(bodyPool, total, Collections.unmodifiableMap(healed));
    }

    public record HealResult(float requestedBodyPool, float totalHealed, Map<BodyPart, Float> healedByPart) {}
}
