/*
 * Applies damage to a player's body parts and reports each outcome as an immutable result record,
 * reading and writing part health only through BodyHealth. apply hits one part, and for limbs and
 * ABDOMEN it spreads any overflow over the other living parts, weighted by maximum health.
 * applyDistributed and its variants split a pool by profile weights, and the trauma and blood-loss
 * modes send any leftover into a whole-body pass. Every distributor works in repeated, capped
 * passes. In each pass, parts at or below EPSILON drop out, and a share larger than a part's
 * remaining health returns its excess to the pool for the next pass. Lethality comes only from
 * HEAD, CHEST or a vital source part reaching zero, or from one being hit while already at zero.
 */
package com.jalnedor.fragile.medical;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

/**
 * Trauma and distribution engine.
 *
 * Important health ownership rule:
 *  - per-part damage is applied only through {@link #apply}/{@link #applyDistributed};
 *  - vanilla player health is never reduced here;
 *  - lethality is based only on vital body parts reaching zero current health.
 */
public final class BodyDamageSystem {
    /**
     * A vital blackout caused by overflow into HEAD or CHEST is lethal
     * because those are vital body parts.
     */
    public static final boolean FATAL_VITAL_BLACKOUT_FROM_PROPAGATION = true;

    /**
     * Float tolerance. Any health or pool at or below it counts as zero, so a part left at 0.00005
     * is treated as blacked out and tiny leftovers end a loop.
     */
    private static final float EPSILON = 0.0001F;

    private BodyDamageSystem() {}

    /**
     * Controls how distributeWeightedPool treats vital parts. TRAUMA flags a weighted vital part
     * already at zero and can be lethal; BLOOD_LOSS does neither.
     */
    public enum DistributionMode {
        TRAUMA,
        BLOOD_LOSS
    }

    /**
     * Damages one part, then spreads whatever that part could not absorb. Example: LEFT_ARM at 4
     * hit for 10 absorbs 4, drops to 0 and leaves an overflow and spread pool of 6. The same hit
     * on ABDOMEN gives a pool of 9 because of the 1.5 multiplier. Negative input is clamped to 0.
     */
    public static DamageResult apply(Player player, BodyPart sourcePart, float incomingDamage) {
        float damage = Math.max(0.0F, incomingDamage);
        float sourceBefore = BodyHealth.get(player, sourcePart);

        // A hit this small changes nothing. The short record constructor then derives lethal as
        // false and spreadApplied as 0 from the empty map.
        if (damage <= EPSILON) {
            return new DamageResult(sourcePart, damage, sourceBefore, sourceBefore, 0.0F, 0.0F, 0.0F,
                    false, false, Collections.emptyMap(), Collections.emptyList());
        }

        float absorbedBySource = Math.min(sourceBefore, damage);
        float sourceAfter = Math.max(0.0F, sourceBefore - damage);
        BodyHealth.set(player, sourcePart, sourceAfter);
        // Re-reads the stored value so the result reports what BodyHealth actually holds after the
        // write.
        sourceAfter = BodyHealth.get(player, sourcePart);

        // Overflow is measured against health before the hit, so a part already at zero passes the
        // whole hit on.
        float overflow = Math.max(0.0F, damage - sourceBefore);
        float multiplier = propagationMultiplier(sourcePart);
        float spreadPool = overflow * multiplier;

        EnumMap<BodyPart, Float> spreadDamage = new EnumMap<>(BodyPart.class);
        List<BodyPart> newlyBlackedOut = new ArrayList<>();
        // A part already at zero before the hit is not listed again; only one that crosses to zero
        // on this hit is added.
        boolean sourceNewlyBlacked = sourceBefore > EPSILON && sourceAfter <= EPSILON;
        if (sourceNewlyBlacked) {
            newlyBlackedOut.add(sourcePart);
        }

        boolean propagatedIntoExistingVital = false;
        // HEAD and CHEST never spread. Their overflow and spreadPool still appear in the result
        // but reach no other part.
        if (spreadPool > EPSILON && canPropagate(sourcePart)) {
            propagatedIntoExistingVital = distributeSpread(player, sourcePart, spreadPool, spreadDamage, newlyBlackedOut);
        }

        // This is true even when a vital source was already at zero before the hit, because only
        // the value after the hit is checked.
        boolean directVitalBlackout = sourcePart.isVital() && sourceAfter <= EPSILON;
        // The source is added to newlyBlackedOut first, so a HEAD or CHEST source that reaches
        // zero sets this flag as well as directVitalBlackout.
        boolean propagatedVitalBlackout = propagatedIntoExistingVital
                || newlyBlackedOut.contains(BodyPart.HEAD)
                || newlyBlackedOut.contains(BodyPart.CHEST);
        boolean lethal = FATAL_VITAL_BLACKOUT_FROM_PROPAGATION
                ? (directVitalBlackout || propagatedVitalBlackout)
                : directVitalBlackout;

        // Sums what actually landed on other parts. It can be below spreadPool when the spread
        // loop runs out of living parts or passes.
        float spreadApplied = 0.0F;
        for (float value : spreadDamage.values()) {
            spreadApplied += value;
        }

        return new DamageResult(
                sourcePart,
                damage,
                sourceBefore,
                sourceAfter,
                absorbedBySource,
                overflow,
                spreadPool,
                directVitalBlackout,
                propagatedVitalBlackout,
                Collections.unmodifiableMap(spreadDamage),
                List.copyOf(newlyBlackedOut),
                lethal,
                spreadApplied);
    }

    /**
     * Trauma split, which can be lethal when HEAD or CHEST reaches zero or is hit while already at
     * zero.
     */
    public static DistributedDamageResult applyDistributed(Player player, float incomingDamage, Map<BodyPart, Float> profileWeights) {
        return applyDistributed(player, incomingDamage, profileWeights, DistributionMode.TRAUMA);
    }

    /**
     * Uses the same two-pass split, but in BLOOD_LOSS mode the result is never lethal and parts
     * already at zero raise no vital flag.
     */
    public static DistributedDamageResult applyBloodLossDistributed(Player player, float incomingDamage, Map<BodyPart, Float> profileWeights) {
        return applyDistributed(player, incomingDamage, profileWeights, DistributionMode.BLOOD_LOSS);
    }

    /**
     * Shows, without changing any health, how a hit would first be split by the profile. Each
     * living part with a positive weight gets the damage times its share of the total weight.
     * Example: HEAD weight 1 and CHEST weight 3 on a hit of 8 give 2 and 6. Shares are not capped
     * by current health, and no overflow pass is shown.
     */
    public static Map<BodyPart, Float> previewInitialWeightedTrauma(Player player, float incomingDamage, Map<BodyPart, Float> profileWeights) {
        float damage = Math.max(0.0F, incomingDamage);
        EnumMap<BodyPart, Float> exposure = new EnumMap<>(BodyPart.class);
        if (damage <= EPSILON) return Collections.emptyMap();

        // This loop applies the same filter as the loop below, so the listed shares add up to the
        // whole damage.
        float totalWeight = 0.0F;
        for (BodyPart part : BodyPart.values()) {
            float weight = Math.max(0.0F, profileWeights.getOrDefault(part, 0.0F));
            if (weight <= EPSILON) continue;
            if (BodyHealth.get(player, part) <= EPSILON) continue;
            totalWeight += weight;
        }

        if (totalWeight <= EPSILON) return Collections.emptyMap();

        for (BodyPart part : BodyPart.values()) {
            float weight = Math.max(0.0F, profileWeights.getOrDefault(part, 0.0F));
            if (weight <= EPSILON) continue;
            if (BodyHealth.get(player, part) <= EPSILON) continue;
            exposure.put(part, damage * (weight / totalWeight));
        }

        return Collections.unmodifiableMap(exposure);
    }

    /**
     * Runs a first pass weighted by the profile, then sends whatever the parts could not absorb
     * into a second pass over every part, weighted by maximum health. Any pool still left after
     * that pass is dropped, so totalApplied can be lower than incomingDamage.
     */
    private static DistributedDamageResult applyDistributed(
            Player player,
            float incomingDamage,
            Map<BodyPart, Float> profileWeights,
            DistributionMode mode) {
        float damage = Math.max(0.0F, incomingDamage);
        EnumMap<BodyPart, Float> appliedDamage = new EnumMap<>(BodyPart.class);
        List<BodyPart> newlyBlackedOut = new ArrayList<>();

        if (damage <= EPSILON) {
            return new DistributedDamageResult(damage, Collections.emptyMap(), Collections.emptyList(), false, 0.0F);
        }

        // Both passes share appliedDamage and newlyBlackedOut, so a part hit in both has its
        // amounts summed and is listed only once.
        PoolDistributionResult firstPass = distributeWeightedPool(
                player, damage, profileWeights, appliedDamage, newlyBlackedOut, mode);
        float remaining = firstPass.remainingPool();
        boolean contactedExistingVital = firstPass.contactedExistingBlackedVital();

        /*
         * Overflow enters a full-body pass weighted by each part's maximum BHP.
         */
        if (remaining > EPSILON) {
            // Every part with a positive maximum is weighted here. In TRAUMA mode, a HEAD or CHEST
            // already at zero therefore flags contact and makes the hit lethal whenever overflow
            // reaches this pass.
            EnumMap<BodyPart, Float> wholeBodyWeights = new EnumMap<>(BodyPart.class);
            for (BodyPart part : BodyPart.values()) {
                wholeBodyWeights.put(part, BodyHealth.max(player, part));
            }
            PoolDistributionResult overflowPass = distributeWeightedPool(
                    player, remaining, wholeBodyWeights, appliedDamage, newlyBlackedOut, mode);
            contactedExistingVital |= overflowPass.contactedExistingBlackedVital();
        }

        boolean newlyBlackedVital = newlyBlackedOut.contains(BodyPart.HEAD) || newlyBlackedOut.contains(BodyPart.CHEST);
        // Lethal only in TRAUMA mode. Either a HEAD or CHEST newly at zero, or a weighted vital
        // part found at zero, is enough.
        boolean lethal = FATAL_VITAL_BLACKOUT_FROM_PROPAGATION && mode == DistributionMode.TRAUMA
                && (newlyBlackedVital || contactedExistingVital);

        float totalApplied = 0.0F;
        for (float value : appliedDamage.values()) {
            totalApplied += value;
        }

        return new DistributedDamageResult(
                damage,
                Collections.unmodifiableMap(appliedDamage),
                List.copyOf(newlyBlackedOut),
                lethal,
                totalApplied);
    }


    /**
     * Non-lethal split that leaves every part with at least 5% of its maximum health.
     */
    public static DistributedDamageResult applyDistributedNonLethal(
            Player player,
            float incomingDamage,
            Map<BodyPart, Float> profileWeights) {
        return applyDistributedCapped(player, incomingDamage, profileWeights, 0.05F);
    }

    /**
     * Non-lethal distribution that stops at a configurable residual fraction.
     *
     * The residual is measured individually per body part as
     * {@code BHP * minimumFraction}; no part is driven below it.
     */
    public static DistributedDamageResult applyDistributedCapped(
            Player player,
            float incomingDamage,
            Map<BodyPart, Float> profileWeights,
            float minimumFraction) {
        // The fraction is clamped to 0..1. At 1 no part has room above its floor, so nothing is
        // applied.
        float floorFraction = Math.max(0.0F, Math.min(1.0F, minimumFraction));
        float damage = Math.max(0.0F, incomingDamage);
        EnumMap<BodyPart, Float> appliedDamage = new EnumMap<>(BodyPart.class);

        if (damage <= EPSILON) {
            return new DistributedDamageResult(damage, Collections.emptyMap(), Collections.emptyList(), false, 0.0F);
        }

        float remaining = damage;
        int safety = 0;
        // Each pass spreads the pool over parts that still have room above their floor, and a
        // share larger than a part's room returns its excess to the pool. Example: a floor
        // fraction of 0.05 with maximum 20 and current 3 gives a floor of 1 and room of 2, so a
        // share of 5 applies 2 and returns 3. At most 32 passes run.
        while (remaining > EPSILON && safety++ < 32) {
            List<BodyPart> eligible = new ArrayList<>();
            float totalWeight = 0.0F;

            for (BodyPart part : BodyPart.values()) {
                float current = BodyHealth.get(player, part);
                float floor = BodyHealth.max(player, part) * floorFraction;
                float capacity = Math.max(0.0F, current - floor);
                float weight = Math.max(0.0F, profileWeights.getOrDefault(part, 0.0F));
                if (capacity <= EPSILON || weight <= EPSILON) continue;
                eligible.add(part);
                totalWeight += weight;
            }

            /*
             * If the profile excludes every available part, fall back to
             * BHP-proportional capped weights instead of allowing the
             * remaining pool to ignore its floor.
             */
            if (eligible.isEmpty()) {
                for (BodyPart part : BodyPart.values()) {
                    float current = BodyHealth.get(player, part);
                    float floor = BodyHealth.max(player, part) * floorFraction;
                    float capacity = Math.max(0.0F, current - floor);
                    if (capacity <= EPSILON) continue;
                    eligible.add(part);
                    totalWeight += BodyHealth.max(player, part);
                }
            }

            // Stops when no part has room above its floor; the rest of the pool is dropped.
            if (eligible.isEmpty() || totalWeight <= EPSILON) break;

            float thisPass = remaining;
            remaining = 0.0F;
            boolean saturated = false;
            for (BodyPart part : eligible) {
                float current = BodyHealth.get(player, part);
                float floor = BodyHealth.max(player, part) * floorFraction;
                float capacity = Math.max(0.0F, current - floor);
                float configured = Math.max(0.0F, profileWeights.getOrDefault(part, 0.0F));
                // In the fallback case, every eligible part has a configured weight at or below
                // EPSILON, so this picks maximum health and matches the totalWeight summed above.
                // Otherwise the configured weight is used, as in the first loop.
                float weight = configured > EPSILON ? configured : BodyHealth.max(player, part);
                float share = thisPass * (weight / totalWeight);
                float applied = Math.min(capacity, share);
                if (applied > EPSILON) {
                    BodyHealth.set(player, part, current - applied);
                    appliedDamage.merge(part, applied, Float::sum);
                }
                float excess = Math.max(0.0F, share - applied);
                if (excess > EPSILON) {
                    remaining += excess;
                    saturated = true;
                }
            }

            // Stops once no share exceeded its part's room or the pool is spent. Any pool left
            // after the last pass is not applied.
            if (!saturated || remaining <= EPSILON) break;
        }

        float totalApplied = 0.0F;
        for (float value : appliedDamage.values()) totalApplied += value;
        // Reports no blackouts and is never lethal, whatever the floor.
        return new DistributedDamageResult(damage, Collections.unmodifiableMap(appliedDamage), Collections.emptyList(), false, totalApplied);
    }

    /**
     * Last-resort lethal trauma: zeroes every body part that still has health.
     */
    public static DistributedDamageResult forceKill(Player player) {
        EnumMap<BodyPart, Float> appliedDamage = new EnumMap<>(BodyPart.class);
        List<BodyPart> newlyBlackedOut = new ArrayList<>();
        float totalApplied = 0.0F;
        for (BodyPart part : BodyPart.values()) {
            float before = BodyHealth.get(player, part);
            if (before <= EPSILON) continue;
            BodyHealth.set(player, part, 0.0F);
            appliedDamage.put(part, before);
            newlyBlackedOut.add(part);
            totalApplied += before;
        }
        // Each part's damage equals its prior health, and incomingDamage equals totalApplied. If
        // every part was already at zero, the map and list are empty, yet the result is still
        // lethal.
        return new DistributedDamageResult(totalApplied, Collections.unmodifiableMap(appliedDamage), List.copyOf(newlyBlackedOut), true, totalApplied);
    }

    /**
     * Splits a pool across parts by the given weights in up to 32 passes, adding into
     * appliedDamage and newlyBlackedOut, which the caller owns. Returns the pool still left.
     * Example: LEFT_ARM and RIGHT_ARM with weight 1 each share a pool of 10. LEFT_ARM at 2 takes
     * 2, blacks out and returns 3, while RIGHT_ARM at 8 takes 5. The next pass gives that 3 to
     * RIGHT_ARM alone.
     */
    private static PoolDistributionResult distributeWeightedPool(
            Player player,
            float initialPool,
            Map<BodyPart, Float> weights,
            EnumMap<BodyPart, Float> appliedDamage,
            List<BodyPart> newlyBlackedOut,
            DistributionMode mode) {
        float remainingPool = initialPool;
        boolean contactedExistingBlackedVital = false;
        int safety = 0;

        while (remainingPool > EPSILON && safety++ < 32) {
            List<BodyPart> eligible = new ArrayList<>();
            float totalWeight = 0.0F;

            for (BodyPart part : BodyPart.values()) {
                float weight = Math.max(0.0F, weights.getOrDefault(part, 0.0F));
                if (weight <= EPSILON) continue;

                float current = BodyHealth.get(player, part);
                // In TRAUMA mode, a weighted vital part at zero sets the flag. This includes one
                // zeroed by an earlier pass of this same call.
                if (current <= EPSILON) {
                    if (mode == DistributionMode.TRAUMA && part.isVital()) {
                        contactedExistingBlackedVital = true;
                    }
                    continue;
                }

                eligible.add(part);
                totalWeight += weight;
            }

            // No weighted part is alive, so the whole remaining pool is handed back to the caller.
            if (eligible.isEmpty() || totalWeight <= EPSILON) {
                return new PoolDistributionResult(remainingPool, contactedExistingBlackedVital);
            }

            // The pass spends a snapshot of the pool while remainingPool collects excess for the
            // next pass.
            float poolThisPass = remainingPool;
            remainingPool = 0.0F;
            boolean blackedSomething = false;

            for (BodyPart part : eligible) {
                float weight = Math.max(0.0F, weights.getOrDefault(part, 0.0F));
                float share = poolThisPass * (weight / totalWeight);
                float before = BodyHealth.get(player, part);
                float applied = Math.min(before, share);
                if (applied > EPSILON) {
                    BodyHealth.set(player, part, before - applied);
                    appliedDamage.merge(part, applied, Float::sum);
                }
                float excess = Math.max(0.0F, share - applied);
                if (excess > EPSILON) remainingPool += excess;

                if (before > EPSILON && BodyHealth.get(player, part) <= EPSILON) {
                    if (!newlyBlackedOut.contains(part)) newlyBlackedOut.add(part);
                    blackedSomething = true;
                }
            }

            // A blackout means the next pass must recompute weights without that part. With no
            // blackout and an empty pool, there is nothing left to do.
            if (!blackedSomething && remainingPool <= EPSILON) break;
        }

        return new PoolDistributionResult(remainingPool, contactedExistingBlackedVital);
    }

    private record PoolDistributionResult(float remainingPool, boolean contactedExistingBlackedVital) {}

    /**
     * The switch names every BodyPart constant with no default, so a new constant will not compile
     * until it is given a case here.
     */
    private static boolean canPropagate(BodyPart part) {
        return switch (part) {
            case LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG, ABDOMEN -> true;
            case HEAD, CHEST -> false;
        };
    }

    /**
     * ABDOMEN overflow is spread at 1.5 times its size; every other part passes it on unchanged.
     */
    private static float propagationMultiplier(BodyPart part) {
        return part == BodyPart.ABDOMEN ? 1.5F : 1.0F;
    }

    /**
     * Spreads an overflow pool over every living part except the source, weighted by maximum
     * health, in up to 16 passes. Whatever remains after the last pass is lost. Returns whether a
     * vital part at zero was met, including one zeroed earlier in this call.
     */
    private static boolean distributeSpread(
            Player player,
            BodyPart sourcePart,
            float initialPool,
            EnumMap<BodyPart, Float> spreadDamage,
            List<BodyPart> newlyBlackedOut) {
        float remainingPool = initialPool;
        boolean contactedExistingBlackedVital = false;
        int safety = 0;

        while (remainingPool > EPSILON && safety++ < 16) {
            List<BodyPart> eligible = new ArrayList<>();
            float totalWeight = 0.0F;

            for (BodyPart part : BodyPart.values()) {
                if (part == sourcePart) continue;

                /*
                 * A body part already at zero cannot absorb spread and the
                 * pool is redistributed to living parts instead of disappearing
                 * into a blackout hole.
                 */
                if (BodyHealth.get(player, part) <= EPSILON) {
                    if (part.isVital()) {
                        contactedExistingBlackedVital = true;
                    }
                    continue;
                }

                eligible.add(part);
                totalWeight += BodyHealth.max(player, part);
            }

            if (eligible.isEmpty() || totalWeight <= EPSILON) {
                break;
            }

            float poolThisPass = remainingPool;
            remainingPool = 0.0F;
            boolean blackedSomething = false;

            for (BodyPart part : eligible) {
                // Example: with a pool of 6 and eligible maxima summing to 60, a part with maximum
                // 20 gets 2. If that part has only 0.5 left, it takes 0.5 and returns 1.5 to the
                // pool.
                float share = poolThisPass * (BodyHealth.max(player, part) / totalWeight);
                float before = BodyHealth.get(player, part);
                float applied = Math.min(before, share);
                if (applied > EPSILON) {
                    BodyHealth.set(player, part, before - applied);
                    spreadDamage.merge(part, applied, Float::sum);
                }

                float excess = Math.max(0.0F, share - applied);
                if (excess > EPSILON) {
                    remainingPool += excess;
                }

                if (before > EPSILON && BodyHealth.get(player, part) <= EPSILON) {
                    if (!newlyBlackedOut.contains(part)) {
                        newlyBlackedOut.add(part);
                    }
                    blackedSomething = true;
                }
            }

            /*
             * If a part blacked out, continue to the next weighted pass. If no
             * blackout was produced and no redistributable overflow remains,
             * stop.
             */
            if (!blackedSomething && remainingPool <= EPSILON) {
                break;
            }
        }
        return contactedExistingBlackedVital;
    }

    /**
     * Result of the pool-based methods. damageByPart holds only parts that took more than EPSILON,
     * and totalApplied is their sum.
     */
    public record DistributedDamageResult(
            float incomingDamage,
            Map<BodyPart, Float> damageByPart,
            List<BodyPart> newlyBlackedOut,
            boolean lethal,
            float totalApplied) {}

    public record DamageResult(
            BodyPart sourcePart,
            float incomingDamage,
            float sourceBefore,
            float sourceAfter,
            float absorbedBySource,
            float overflowDamage,
            float spreadPool,
            boolean directVitalBlackout,
            boolean propagatedVitalBlackout,
            Map<BodyPart, Float> spreadDamage,
            List<BodyPart> newlyBlackedOut,
            boolean lethal,
            float spreadApplied) {
        /**
         * Used for the no-damage return in apply. It derives lethal from the two blackout flags
         * and spreadApplied from the map's sum.
         */
        private DamageResult(
                BodyPart sourcePart,
                float incomingDamage,
                float sourceBefore,
                float sourceAfter,
                float absorbedBySource,
                float overflowDamage,
                float spreadPool,
                boolean directVitalBlackout,
                boolean propagatedVitalBlackout,
                Map<BodyPart, Float> spreadDamage,
                List<BodyPart> newlyBlackedOut) {
            this(sourcePart, incomingDamage, sourceBefore, sourceAfter, absorbedBySource, overflowDamage,
                    spreadPool, directVitalBlackout, propagatedVitalBlackout, spreadDamage, newlyBlackedOut,
                    directVitalBlackout || propagatedVitalBlackout,
                    spreadDamage.values().stream().reduce(0.0F, Float::sum));
        }
    }
}
