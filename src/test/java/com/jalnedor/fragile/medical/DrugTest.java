/*
 * Tests drug items end to end, both by using the item and by calling MedicalDrugState directly.
 * `take` puts a fresh stack in the first inventory slot, starts a main-hand use and ticks the
 * server for the item's use duration, so the dose has been applied when it returns. The returned
 * stack lets a test check the charges left. Config values are changed inside try and restored in
 * finally, because the server and config are shared with other tests. The direct-call checks reset
 * the player's drug state before and after, so earlier doses don't change the result.
 */
package com.jalnedor.fragile.medical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.client.ClientDrugState;
import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.item.MedicalQuickUseItem;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class DrugTest {
    /**
     * Advances the shared TestHost server one tick at a time, n times.
     */
    private static void ticks(int n) {
        for (int i = 0; i < n; i++) TestHost.server().tickServer();
    }

    private static ItemStack take(ServerPlayer player, Supplier<Item> item) {
        ItemStack stack = new ItemStack(item.get());
        player.m_150109_().m_6836_(0, stack);
        player.m_150109_().f_35977_ = 0;
        player.useItem(InteractionHand.MAIN_HAND);
        // Runs the whole use duration reported for this item, so the use finishes inside this
        // helper.
        ticks(MedicalQuickUseItem.useDurationTicks(item.get()));
        return stack;
    }

    @Test
    void painReliefTabletsGiveReliefSyncedToTheClientAndSoftenAFracturedLeg() {
        ServerPlayer player = TestHost.login("Dosed");
        BodyInjuryState.setFractured(player, BodyPart.LEFT_LEG, true);
        ticks(1);
        // With the left leg fractured, speed is 0.1 × 0.7, the fracture's -30%.
        assertEquals(0.1D * 0.7D, player.m_21051_(Attributes.f_22279_).m_22135_(), 1.0E-6D);
        ItemStack tablets = take(player, ModItems.PAIN_RELIEF_TABLETS);
        // One dose spends one charge, leaving 3 on the returned stack.
        assertEquals(3, MedicalTreatmentSystem.chargesRemaining(tablets));
        assertEquals(0.5F, MedicalDrugState.analgesicRelief(player));
        int left = MedicalDrugState.analgesicTicks(player);
        // The range tolerates the ticks that passed during the use and after the dose began.
        assertTrue(left > 2300 && left <= 2400, "analgesic ticks " + left);
        assertFalse(MedicalDrugState.analgesicAllowsSprint(player));
        // The drug packet reached the client.
        assertEquals(0.5F, ClientDrugState.relief());
        // The client's tick count may differ from the server's by up to 20 ticks.
        assertTrue(Math.abs(ClientDrugState.analgesicTicks() - left) <= 20);
        // Half the relief comes off the leg's -30%.
        assertEquals(0.1D * 0.85D, player.m_21051_(Attributes.f_22279_).m_22135_(), 1.0E-6D);
        BodyInjuryState.setFractured(player, BodyPart.LEFT_LEG, false);
    }

    @Test
    void injectorsAndDoseTimersTakeEffect() {
        ServerPlayer player = TestHost.login("Injected");
        try {
            // Shortens doses so the Vigor dose ends within the 300 ticks run below, with nausea
            // following.
            FragileConfig.DRUG_DURATION.set(0.25D);
            // Vigor: Speed I and Haste I for the dose, paid in food and water, nausea when it ends.
            float water = ThirstState.get(player);
            take(player, ModItems.VIGOR_INJECTOR);
            assertEquals(0, player.m_21124_(MobEffects.f_19596_).m_19564_());
            assertEquals(0, player.m_21124_(MobEffects.f_19598_).m_19564_());
            assertTrue(MedicalDrugState.analgesicAllowsSprint(player));
            ticks(80);
            // After 80 ticks, food has dropped from 20 by 6 and water by about 4 (tolerance 0.5).
            assertEquals(20 - 6, player.m_36324_().m_38702_());
            assertEquals(water - 4.0F, ThirstState.get(player), 0.5F);
            // Nausea is absent at tick 80 and present by tick 300, when Speed is gone.
            assertFalse(player.m_21023_(MobEffects.f_19604_));
            ticks(300 - 80);
            assertTrue(player.m_21023_(MobEffects.f_19604_));
            assertFalse(player.m_21023_(MobEffects.f_19596_));

            // Restorative: 0.25 HP every 100 ticks while it runs.
            BodyHealth.set(player, BodyPart.CHEST, 6.0F);
            take(player, ModItems.RESTORATIVE_INJECTOR);
            // The use itself heals nothing; the chest rises by 0.25 only at each 100-tick step
            // (6.0, 6.25, 6.5).
            assertEquals(6.0F, BodyHealth.get(player, BodyPart.CHEST), 1.0E-4F);
            ticks(100);
            assertEquals(6.25F, BodyHealth.get(player, BodyPart.CHEST), 1.0E-4F);
            ticks(100);
            assertEquals(6.5F, BodyHealth.get(player, BodyPart.CHEST), 1.0E-4F);
            // The restorative also carries 0.5 relief, and the client sees it.
            assertEquals(0.5F, ClientDrugState.relief());
            // The restorative's analgesic holds nausea off.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100));
            ticks(1);
            // The nausea added here is gone one tick later.
            assertNull(player.m_21124_(MobEffects.f_19604_));
        } finally {
            // Runs even when an assertion fails, so later tests never see shortened doses.
            FragileConfig.DRUG_DURATION.set(1.0D);
        }

        // Doses: the strongest relief counts, sprint from the dose that allows it; a repeat dose
        // keeps the longer time and takes the newer relief; an expired dose leaves nothing.
        MedicalDrugState.reset(player);
        Item basic = ModItems.PAIN_RELIEF_TABLETS.get(), numbing = ModItems.NUMBING_INJECTOR.get();
        MedicalDrugState.applyAnalgesic(player, basic, 200, 0.8F, false);
        // A second dose of the same item keeps the longer 200 ticks but takes the newer 0.3
        // relief, even though it is weaker.
        MedicalDrugState.applyAnalgesic(player, basic, 100, 0.3F, false);
        assertEquals(200, MedicalDrugState.remainingTicks(player, basic));
        assertEquals(0.3F, MedicalDrugState.analgesicRelief(player));
        // A 2-tick numbing dose at 0.9 wins as the strongest relief and allows sprinting.
        MedicalDrugState.applyAnalgesic(player, numbing, 2, 0.9F, true);
        assertEquals(0.9F, MedicalDrugState.analgesicRelief(player));
        assertTrue(MedicalDrugState.analgesicAllowsSprint(player));
        // Two ticks expire the numbing dose, so relief falls back to the tablets' 0.3, sprint is
        // lost, and the 198 ticks left are the tablets' 200 minus 2.
        MedicalDrugState.tick(player);
        MedicalDrugState.tick(player);
        assertEquals(0, MedicalDrugState.remainingTicks(player, numbing));
        assertEquals(0.3F, MedicalDrugState.analgesicRelief(player));
        assertFalse(MedicalDrugState.analgesicAllowsSprint(player));
        assertEquals(198, MedicalDrugState.analgesicTicks(player));
        MedicalDrugState.reset(player);
    }
}
