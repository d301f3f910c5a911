/*
 * Stores a player's hydration and water exhaustion as floats in the entity's persistent NBT data,
 * and applies the rules that drain them. Hunger spending and water exhaustion both lower hydration
 * at WATER_PER_HUNGER per hunger point, scaled by the ColdSweatCompat climate multiplier. A
 * blacked-out abdomen multiplies exhaustion by BLACKOUT_MULTIPLIER. Hydration writes go through
 * clamp, so stored hydration stays within 0 to MAX.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.compat.ColdSweatCompat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;

public final class ThirstState {
    public static final float MAX = 20.0F;
    public static final float WATER_PER_HUNGER = 1.25F;
    public static final float BLACKOUT_MULTIPLIER = 5.0F;
    private static final String KEY = "FragileHydration";
    private static final String EXHAUSTION = "FragileWaterExhaustion";

    private ThirstState() {
    }

    /**
     * Non-finite input maps to full, so a NaN or infinite value restores MAX rather than being
     * stored.
     */
    public static float clamp(float value) {
        if (!Float.isFinite(value)) {
            return MAX;
        }
        return Math.max(0.0F, Math.min(MAX, value));
    }

    /**
     * Seeds a missing or non-numeric entry with MAX, so a player with no saved data starts fully
     * hydrated.
     */
    public static float get(Player player) {
        CompoundTag data = player.getPersistentData();
        // 99 matches any numeric tag type
        if (!data.m_128425_(KEY, 99)) {
            data.m_128350_(KEY, MAX);
        }
        return clamp(data.m_128457_(KEY));
    }

    public static void set(Player player, float value) {
        player.getPersistentData().m_128350_(KEY, clamp(value));
    }

    public static void reset(Player player) {
        set(player, MAX);
        player.getPersistentData().m_128473_(EXHAUSTION);
    }

    public static void clearWaterExhaustion(Player player) {
        if (player.getPersistentData().m_128425_(EXHAUSTION, 99)) {
            player.getPersistentData().m_128473_(EXHAUSTION);
        }
    }

    /**
     * Copies hydration and the range-limited water exhaustion, and writes nothing to the source
     * player.
     */
    public static void copy(Player from, Player to) {
        set(to, get(from));
        to.getPersistentData().m_128350_(EXHAUSTION, waterExhaustion(from));
    }

    /**
     * Returns the hydration actually gained after clamping: drinking 5 at 18 stores 20 and returns
     * 2. Non-finite or non-positive amounts change nothing and return 0.
     */
    public static float drink(Player player, float amount) {
        if (!Float.isFinite(amount) || amount <= 0.0F) {
            return 0.0F;
        }
        float before = get(player);
        set(player, before + amount);
        return get(player) - before;
    }

    public static float hungerMultiplier(float abdomenHp) {
        // Abdomen HP at or below 0.0001 counts as blacked out and multiplies by
        // BLACKOUT_MULTIPLIER.
        return abdomenHp <= 0.0001F ? BLACKOUT_MULTIPLIER : 1.0F;
    }

    // One hunger point is spent once exhaustion passes 4 with no saturation left.
    public static float hungerCost(float exhaustion, float saturation) {
        return exhaustion > 4.0F && saturation <= 0.0F ? 1.0F : 0.0F;
    }

    public static void spendHungerCost(Player player, float hungerPoints) {
        if (player == null || player.m_9236_().f_46443_ || !player.m_6084_()
                || player.m_7500_() || player.m_5833_()
                || player.m_9236_().m_46791_() == Difficulty.PEACEFUL
                || !Float.isFinite(hungerPoints) || hungerPoints <= 0.0F) {
            return;
        }

        // 2 hunger points at a climate multiplier of 1 remove 2 × 1.25 × 1 = 2.5 hydration.
        float climateMultiplier = ColdSweatCompat.hydrationMultiplier(player);
        set(player, get(player) - (hungerPoints * WATER_PER_HUNGER * climateMultiplier));
    }

    public static float waterExhaustion(Player player) {
        // Keeps water exhaustion between 0 and 40, and a non-finite stored value reads as 0.
        float stored = player.getPersistentData().m_128457_(EXHAUSTION);
        return Float.isFinite(stored) ? Math.max(0.0F, Math.min(40.0F, stored)) : 0.0F;
    }

    public static void addWaterExhaustion(Player player, float amount) {
        if (player.m_9236_().f_46443_ || !player.m_6084_()
                || player.m_7500_() || player.m_5833_()
                || player.m_9236_().m_46791_() == Difficulty.PEACEFUL
                || !Float.isFinite(amount) || amount <= 0.0F) {
            return;
        }

        // Takes at most one 4-point step per call. Stored 3.5 plus 1 × 5 for a blacked-out abdomen
        // gives 8.5, which becomes 4.5 and costs 1.25 hydration; the remainder waits for a later
        // call.
        float next = Math.min(40.0F, waterExhaustion(player)
                + amount * hungerMultiplier(BodyHealth.get(player, BodyPart.ABDOMEN))
                * ColdSweatCompat.hydrationMultiplier(player));
        // Every 4 points of water exhaustion cost one hunger point's worth of hydration
        if (next > 4.0F) {
            next -= 4.0F;
            set(player, get(player) - WATER_PER_HUNGER);
        }
        player.getPersistentData().m_128350_(EXHAUSTION, next);
    }

    /**
     * Scales exhaustion by the abdomen blackout multiplier; creative and
     * spectator players spend none.
     */
    public static float exhaust(Player player, float amount) {
        // A null player, f_46443_ being set, or a non-finite or non-positive amount returns the
        // amount unscaled.
        if (player == null || player.m_9236_().f_46443_ || !Float.isFinite(amount) || amount <= 0.0F) {
            return amount;
        }
        if (player.m_7500_() || player.m_5833_()) {
            return 0.0F;
        }
        if (!player.m_6084_() || player.m_9236_().m_46791_() == Difficulty.PEACEFUL) {
            return amount;
        }

        // A blacked-out abdomen turns 1 exhaustion into 5; otherwise the amount passes through
        // unchanged.
        float abdomen = BodyHealth.get(player, BodyPart.ABDOMEN);
        return amount * hungerMultiplier(abdomen);
    }
}
