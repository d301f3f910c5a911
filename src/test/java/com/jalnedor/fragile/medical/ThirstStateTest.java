/*
 * Tests how ThirstState spends hydration on a logged-in player, the Cold Sweat temperature
 * multiplier curve, and when Dehydration deals damage. The player starts at full hydration 20, and
 * the asserts follow that value through hunger spending, exhaustion and an abdomen at zero health.
 */
package com.jalnedor.fragile.medical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.compat.ColdSweatCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import org.junit.jupiter.api.Test;

class ThirstStateTest {
    @Test
    void exhaustionAndHungerSpendHydrationScaledByAbdomenAndSkippedWhereTheyMustBe() {
        ServerPlayer player = TestHost.login("exhausted");
        // With a healthy abdomen the amount comes back unchanged; a null or client-side player
        // also passes it through.
        assertEquals(2f, ThirstState.exhaust(player, 2f));
        assertEquals(2f, ThirstState.exhaust(null, 2f));
        assertEquals(2f, ThirstState.exhaust(Minecraft.m_91087_().f_91074_, 2f), "the client passes the amount through");
        // Only 4.1 with a zero second argument costs 1; exactly 4.0, or a second argument of 0.5,
        // costs nothing.
        assertEquals(1f, ThirstState.hungerCost(4.1f, 0f));
        assertEquals(0f, ThirstState.hungerCost(4.0f, 0f));
        assertEquals(0f, ThirstState.hungerCost(4.1f, 0.5f));

        // Spending 2 takes 2.5 from 20, while the 3 of exhaustion added next leaves hydration at
        // 17.5.
        ThirstState.spendHungerCost(player, 2f);
        assertEquals(20f - 2.5f, ThirstState.get(player), 1e-4);
        ThirstState.addWaterExhaustion(player, 3f);
        assertEquals(17.5f, ThirstState.get(player), 1e-4);
        BodyHealth.set(player, BodyPart.ABDOMEN, 0f);
        assertEquals(10f, ThirstState.exhaust(player, 2f), "a blacked-out abdomen spends five times as much");
        // Exhaustion of 3 plus 0.5 ends at 1.5 with one WATER_PER_HUNGER taken from hydration, so
        // 2 of the pool was spent.
        ThirstState.addWaterExhaustion(player, 0.5f);
        assertEquals(1.5f, ThirstState.waterExhaustion(player), 1e-4);
        assertEquals(17.5f - ThirstState.WATER_PER_HUNGER, ThirstState.get(player), 1e-4);

        // With this ability flag set, exhaust returns 0 and spending does nothing; under peaceful
        // the amount passes through but nothing is spent.
        player.m_150110_().f_35937_ = true;
        assertEquals(0f, ThirstState.exhaust(player, 2f));
        ThirstState.spendHungerCost(player, 1f);
        player.m_150110_().f_35937_ = false;
        TestHost.server().setDifficulty(Difficulty.PEACEFUL);
        try {
            assertEquals(2f, ThirstState.exhaust(player, 2f));
            ThirstState.spendHungerCost(player, 1f);
            ThirstState.addWaterExhaustion(player, 10f);
        } finally {
            // Restored in finally so later tests run at NORMAL even if an assert fails.
            TestHost.server().setDifficulty(Difficulty.NORMAL);
        }
        assertEquals(17.5f - ThirstState.WATER_PER_HUNGER, ThirstState.get(player), 1e-4, "creative and peaceful spend nothing");

        ThirstState.set(player, 18.5f);
        // From 18.5 a drink of 3 returns 1.5, the part that fit under the cap of 20; NaN drinks
        // nothing.
        assertEquals(1.5f, ThirstState.drink(player, 3f), 1e-4);
        assertEquals(0f, ThirstState.drink(player, Float.NaN));
        assertEquals(ThirstState.MAX, ThirstState.clamp(Float.NaN));
        assertEquals(0f, ThirstState.clamp(-3f));
    }

    @Test
    void coldSweatCurveAndItsAbsence() {
        // Pairs of temperature and expected multiplier: 0.7 at or below -100, 1 at 0, 2 at 100 and
        // 3 from 150 up, linear in between, as in 50 giving 1.5 and 125 giving 2.5.
        float[][] points = {{-200, 0.7f}, {-100, 0.7f}, {-50, 0.85f}, {0, 1f}, {50, 1.5f}, {100, 2f}, {125, 2.5f}, {150, 3f}, {300, 3f}};
        for (float[] point : points)
            assertEquals(point[1], ColdSweatCompat.multiplierAt(point[0], 0.7f, 2f, 3f), 1e-5, "at " + point[0]);
        // Without Cold Sweat loaded, a player and null both get 1.
        assertEquals(1f, ColdSweatCompat.hydrationMultiplier(TestHost.login("temperate")), "Cold Sweat is absent");
        assertEquals(1f, ColdSweatCompat.hydrationMultiplier(null));
    }

    @Test
    void dehydrationHurtsEveryEightyTicksAtZeroWithDifficultyFloors() {
        // Peaceful never damages; easy needs more than 10, normal more than 1, and hard damages
        // even at 0.1.
        assertFalse(Dehydration.canDamage(Difficulty.PEACEFUL, 20f));
        assertFalse(Dehydration.canDamage(Difficulty.EASY, 10f));
        assertTrue(Dehydration.canDamage(Difficulty.EASY, 10.5f));
        assertFalse(Dehydration.canDamage(Difficulty.NORMAL, 1f));
        assertTrue(Dehydration.canDamage(Difficulty.NORMAL, 1.5f));
        assertTrue(Dehydration.canDamage(Difficulty.HARD, 0.1f));

        ServerPlayer player = TestHost.login("parched");
        float body = BodyHealth.totalCurrent(player);
        ThirstState.set(player, 0f);
        // Fifty ticks at zero and then one tick at 1 reset the count, so 79 more ticks at zero
        // deal nothing and the 80th hurts.
        for (int tick = 0; tick < 50; tick++) Dehydration.tick(player);
        ThirstState.set(player, 1f);
        Dehydration.tick(player);
        ThirstState.set(player, 0f);
        for (int tick = 0; tick < Dehydration.INTERVAL - 1; tick++) Dehydration.tick(player);
        assertEquals(body, BodyHealth.totalCurrent(player), 1e-4, "drinking restarts the interval");
        Dehydration.tick(player);
        assertTrue(BodyHealth.totalCurrent(player) < body, "dehydration damage at the 80th tick");
        // The flag is off again once the damage call returns.
        assertFalse(Dehydration.isDamageActive());
    }
}
