/*
 * Tests thirst: hydration spent through exhaustion, gained from water bottles and food, copied to
 * the client-side value, and dehydration damage once it reaches zero. foodTick repeats one wrapped
 * food tick in order: exhaustion passes through ThirstState.exhaust, the hunger cost is read from
 * the food values before the food tick runs, and that cost is then spent as water. consume holds
 * an item, starts using it and runs 32 ticks, then requires that it is no longer in use and was
 * used up.
 */
package com.jalnedor.fragile.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.client.ClientThirstState;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.ThirstState;
import com.jalnedor.fragile.water.WaterEffects;
import com.jalnedor.fragile.water.WaterQuality;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ThirstEventsTest {
    // One tick of FoodData as the food-data mixin wraps it (the stand-in applies no mixin).
    private static void foodTick(ServerPlayer player, float exhaustion) {
        FoodData food = player.m_36324_();
        food.m_38703_(ThirstState.exhaust(player, exhaustion));
        // The cost is read before m_38710_ runs, so it reflects the food values this tick starts
        // from.
        float cost = ThirstState.hungerCost(food.m_150380_(), food.m_38722_());
        food.m_38710_(player);
        ThirstState.spendHungerCost(player, cost);
    }

    // A modded food (nutrition 4) that the hydration table does not list.
    private static final Item RATION = BuiltInRegistries.f_257033_.register(new ResourceLocation("fragile_test", "ration"),
            new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.3f).m_38767_())));

    private static void consume(MinecraftServer server, ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.useItem(InteractionHand.MAIN_HAND);
        // 32 ticks is enough for the bottles and the ration to finish, as the assert after the
        // loop requires.
        for (int i = 0; i < 32; i++) server.tickServer();
        ItemStack held = player.m_21205_();
        assertTrue(!player.m_6117_() && (held.m_41619_() || !held.m_150930_(stack.m_41720_())), "used up");
    }

    @Test
    void hydrationFallsWithExhaustionRisesOnDrinkingAndEatingSyncsAndDehydrationHurts() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = TestHost.login("thirsty");
        server.tickServer();
        // After one tick the client copy shows the full 20.
        assertEquals(20f, ClientThirstState.water(), 1e-4);

        player.m_36324_().m_38717_(0f);
        // Nine ticks at exhaustion 1.0 each; the expected loss of two WATER_PER_HUNGER means two
        // hunger costs were charged.
        for (int tick = 0; tick < 9; tick++) foodTick(player, 1.0f);
        assertEquals(20f - 2 * ThirstState.WATER_PER_HUNGER, ThirstState.get(player), 1e-4);

        ThirstState.set(player, 5f);
        consume(server, player, WaterQuality.bottle(true));
        // From 5, the bottle made with true gives +10 and the one made with false gives +4,
        // reaching 19.
        assertEquals(15f, ThirstState.get(player), 1e-4);
        assertEquals(15f, ClientThirstState.water(), 1e-4);
        consume(server, player, WaterQuality.bottle(false));
        assertEquals(19f, ThirstState.get(player), 1e-4);
        assertEquals(19f, ClientThirstState.water(), 1e-4);
        player.m_21195_(WaterEffects.THIRST.get());
        ThirstState.set(player, 10f);
        consume(server, player, new ItemStack(RATION));
        // The unlisted food gives 0.35 water per point of nutrition: 4 × 0.35 = 1.4, so 10 becomes
        // 11.4.
        assertEquals(10f + 4 * 0.35f, ThirstState.get(player), 1e-4);

        ThirstState.set(player, 0f);
        float body = BodyHealth.totalCurrent(player);
        // At 0 water, 79 ticks cause no damage and the 80th tick does.
        for (int tick = 0; tick < 79; tick++) server.tickServer();
        assertEquals(body, BodyHealth.totalCurrent(player), 1e-4);
        server.tickServer();
        assertTrue(BodyHealth.totalCurrent(player) < body, "dehydration damage at the 80th tick");
        for (int tick = 0; tick < 10; tick++) server.tickServer();
        // After ten more ticks the client value must show 0.
        assertEquals(0f, ClientThirstState.water(), 1e-4);
    }
}
