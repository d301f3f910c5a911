package com.jalnedor.fragile.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.client.ClientThirstState;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.ThirstState;
import com.jalnedor.fragile.water.WaterEffects;
import com.jalnedor.fragile.water.WaterQuality;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ThirstEventsTest {
    // One tick of FoodData as the food-data mixin wraps it (the stand-in applies no mixin).
    private static void foodTick(ServerPlayer player, float exhaustion) {
        FoodData food = player.m_36324_();
        food.m_38703_(ThirstState.exhaust(player, exhaustion));
        float cost = ThirstState.hungerCost(food.m_150380_(), food.m_38722_());
        food.m_38710_(player);
        ThirstState.spendHungerCost(player, cost);
    }

    private static void drink(MinecraftServer server, ServerPlayer player, ItemStack bottle) {
        player.m_21008_(InteractionHand.MAIN_HAND, bottle);
        player.useItem(InteractionHand.MAIN_HAND);
        for (int i = 0; i < 32; i++) server.tickServer();
        assertTrue(player.m_21205_().m_150930_(Items.f_42590_), "the drink was finished");
    }

    @Test
    void hydrationFallsWithExhaustionRisesOnDrinksSyncsAndDehydrationHurts() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = TestHost.login("thirsty");
        server.tickServer();
        assertEquals(20f, ClientThirstState.water(), 1e-4);

        player.m_36324_().m_38717_(0f);
        for (int tick = 0; tick < 9; tick++) foodTick(player, 1.0f);
        assertEquals(20f - 2 * ThirstState.WATER_PER_HUNGER, ThirstState.get(player), 1e-4);

        ThirstState.set(player, 5f);
        drink(server, player, WaterQuality.bottle(true));
        assertEquals(15f, ThirstState.get(player), 1e-4);
        assertEquals(15f, ClientThirstState.water(), 1e-4);
        drink(server, player, WaterQuality.bottle(false));
        assertEquals(19f, ThirstState.get(player), 1e-4);
        assertEquals(19f, ClientThirstState.water(), 1e-4);
        player.m_21195_(WaterEffects.THIRST.get());

        ThirstState.set(player, 0f);
        float body = BodyHealth.totalCurrent(player);
        for (int tick = 0; tick < 79; tick++) server.tickServer();
        assertEquals(body, BodyHealth.totalCurrent(player), 1e-4);
        server.tickServer();
        assertTrue(BodyHealth.totalCurrent(player) < body, "dehydration damage at the 80th tick");
        for (int tick = 0; tick < 10; tick++) server.tickServer();
        assertEquals(0f, ClientThirstState.water(), 1e-4);
    }
}
