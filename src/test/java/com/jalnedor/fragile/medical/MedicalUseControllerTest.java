/*
 * Tests timed medical treatments. MedicalTreatmentSystem plans which body part and action a held
 * item treats, either automatically or on a given part. MedicalUseController runs the chosen use
 * over server ticks: it slows the player, commits the treatment at a set tick and ends the
 * session, either after the full duration or early when something interrupts it.
 * ClientMedicalUseController mirrors the session on the client. Helpers put stacks in the first
 * inventory slot, reset body health and injuries between cases, and read the movement attribute
 * that the use slows. TREATMENT_SPEED and difficulty changes are undone so later tests see the
 * defaults.
 */
package com.jalnedor.fragile.medical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.client.ClientMedicalUseController;
import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.item.MedicalQuickUseItem;
import com.jalnedor.fragile.network.CancelMedicalUsePacket;
import com.jalnedor.fragile.network.ModNetwork;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class MedicalUseControllerTest {
    /**
     * Advances the shared server one tick at a time, n times.
     */
    private static void ticks(int n) {
        for (int i = 0; i < n; i++) TestHost.server().tickServer();
    }

    /**
     * Returns the very stack it placed, so tests read spent counts, charges and resource from it
     * after a use.
     */
    private static ItemStack hold(ServerPlayer player, Supplier<Item> item, int count) {
        ItemStack stack = new ItemStack(item.get(), count);
        player.m_150109_().m_6836_(0, stack);
        player.m_150109_().f_35977_ = 0;
        return stack;
    }

    /**
     * Clears health and injuries only; drug state is left as it is.
     */
    private static void fresh(ServerPlayer player) {
        BodyHealth.reset(player);
        BodyInjuryState.reset(player);
    }

    private static AttributeInstance speed(ServerPlayer player) {
        return player.m_21051_(Attributes.f_22279_);
    }

    @Test
    void gauzeFromTheHotbarStopsALightBleedInASlowedTimedSession() throws CommandSyntaxException {
        ServerPlayer player = TestHost.login("Bandager");
        // The command puts a light bleed on the left arm, which gives the gauze something to
        // treat.
        TestHost.run(player, "fragile injury add left_arm light_bleed");
        ItemStack gauze = hold(player, ModItems.GAUZE_BANDAGE, 2);
        // The client predicts the use from the synced injuries, then the server runs it.
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        // The client player gets a stack made from the server one, so the client can predict the
        // use from the injuries it was sent.
        local.m_150109_().m_6836_(0, gauze.m_41777_());
        local.m_150109_().f_35977_ = 0;
        assertEquals(InteractionResult.CONSUME, ModItems.GAUZE_BANDAGE.get()
                .m_7203_(local.m_9236_(), local, InteractionHand.MAIN_HAND).m_19089_());
        assertTrue(ClientMedicalUseController.isActive());

        // The server use starts a session and lowers speed to a fifth: 0.1 × 0.2.
        assertEquals(InteractionResult.CONSUME, player.useItem(InteractionHand.MAIN_HAND));
        assertTrue(MedicalUseController.isTreating(player));
        assertEquals(0.1D * 0.2D, speed(player).m_22135_(), 1.0E-6D);
        // After 49 ticks the bleed has already stopped at the commit tick (43 of 50), but the
        // session runs until tick 50.
        ticks(49);
        assertEquals(BleedingState.NONE, BodyInjuryState.bleeding(player, BodyPart.LEFT_ARM));
        assertTrue(MedicalUseController.isTreating(player));
        ticks(1);
        assertFalse(MedicalUseController.isTreating(player));
        // Ending the session removes the speed modifier stored under USE_SPEED_UUID, and the
        // client session ends with it.
        assertNull(speed(player).m_22111_(MedicalUseController.USE_SPEED_UUID));
        // One of the two gauze was spent.
        assertEquals(1, gauze.m_41613_());
        assertFalse(ClientMedicalUseController.isActive());

        // Nothing left to treat: refused, nothing spent.
        assertEquals(InteractionResult.FAIL, player.useItem(InteractionHand.MAIN_HAND));
        assertFalse(MedicalUseController.isTreating(player));
        assertEquals(1, gauze.m_41613_());
    }

    @Test
    void automaticUsePicksTheTargetByEachItemsRule() {
        ServerPlayer player = TestHost.login("Triage");
        ItemStack gauze = new ItemStack(ModItems.GAUZE_BANDAGE.get());
        // Light bleeds: lowest HP ratio first, equal ratios by anatomy (head first).
        BodyInjuryState.setBleeding(player, BodyPart.HEAD, BleedingState.LIGHT_BLEED);
        BodyInjuryState.setBleeding(player, BodyPart.LEFT_LEG, BleedingState.LIGHT_BLEED);
        // Both parts are at full HP, so their ratios tie and the head comes first.
        assertEquals(BodyPart.HEAD, MedicalTreatmentSystem.planAutomatic(player, gauze).part());
        BodyHealth.set(player, BodyPart.LEFT_LEG, 3.0F);
        // At 3 HP the leg has the lower ratio and is chosen over the head.
        assertEquals(BodyPart.LEFT_LEG, MedicalTreatmentSystem.planAutomatic(player, gauze).part());
        // Tourniquets and clotting sets look for a heavy bleed only.
        assertNull(MedicalTreatmentSystem.planAutomatic(player, new ItemStack(ModItems.CLOTH_TOURNIQUET.get())));
        BodyInjuryState.setBleeding(player, BodyPart.RIGHT_ARM, BleedingState.HEAVY_BLEED);
        assertEquals(BodyPart.RIGHT_ARM, MedicalTreatmentSystem.planAutomatic(player,
                new ItemStack(ModItems.CLOTTING_APPLICATOR_SET.get())).part());

        // HP targets: a vital part at or below half beats everything; else abdomen beats a limb.
        fresh(player);
        ItemStack dressing = new ItemStack(ModItems.WOUND_DRESSING.get());
        BodyHealth.set(player, BodyPart.ABDOMEN, 1.0F);
        BodyHealth.set(player, BodyPart.RIGHT_ARM, 1.0F);
        // Abdomen and right arm both sit at 1 HP; the abdomen beats the limb.
        assertEquals(BodyPart.ABDOMEN, MedicalTreatmentSystem.planAutomatic(player, dressing).part());
        BodyHealth.set(player, BodyPart.CHEST, 4.0F);
        // A chest at 4 HP counts as at or below half, so it beats the abdomen even though the
        // abdomen's HP is lower.
        assertEquals(BodyPart.CHEST, MedicalTreatmentSystem.planAutomatic(player, dressing).part());

        // Splints: a limb with HP beats a blacked-out one; legs beat arms.
        fresh(player);
        ItemStack splint = new ItemStack(ModItems.WOODEN_SPLINT.get());
        BodyInjuryState.setFractured(player, BodyPart.LEFT_ARM, true);
        BodyInjuryState.setFractured(player, BodyPart.RIGHT_LEG, true);
        // Both limbs are fractured and have HP, so the leg wins over the arm.
        assertEquals(BodyPart.RIGHT_LEG, MedicalTreatmentSystem.planAutomatic(player, splint).part());
        BodyHealth.set(player, BodyPart.RIGHT_LEG, 0.0F);
        // Once the leg is at 0 HP it is blacked out, and the fractured arm with HP wins.
        assertEquals(BodyPart.LEFT_ARM, MedicalTreatmentSystem.planAutomatic(player, splint).part());
        // Surgery: abdomen, legs, then arms; the instrument case falls back to a fracture.
        assertEquals(BodyPart.RIGHT_LEG, MedicalTreatmentSystem.planAutomatic(player,
                new ItemStack(ModItems.SUTURE_TOOLKIT.get())).part());
        BodyHealth.set(player, BodyPart.RIGHT_LEG, 6.0F);
        // With no part blacked out the toolkit has no target, even though the left arm is still
        // fractured.
        assertNull(MedicalTreatmentSystem.planAutomatic(player, new ItemStack(ModItems.SUTURE_TOOLKIT.get())));
        // The instrument case falls back to a fracture, choosing the leg before the arm.
        assertEquals(BodyPart.RIGHT_LEG, MedicalTreatmentSystem.planAutomatic(player,
                new ItemStack(ModItems.SURGICAL_INSTRUMENT_CASE.get())).part());

        // Kits: heavy bleed, light bleed, HP, then fracture, each only when affordable.
        fresh(player);
        ItemStack pouch = new ItemStack(ModItems.REINFORCED_POUCH.get());
        BodyInjuryState.setBleeding(player, BodyPart.CHEST, BleedingState.HEAVY_BLEED);
        BodyInjuryState.setBleeding(player, BodyPart.LEFT_ARM, BleedingState.LIGHT_BLEED);
        MedicalTreatmentSystem.TimedTreatmentPlan plan = MedicalTreatmentSystem.planAutomatic(player, pouch);
        assertEquals(BodyPart.CHEST, plan.part());
        // A heavy bleed costs the pouch a fixed 170 resource.
        assertEquals(170, plan.fixedCost());
        // With only 100 resource the heavy bleed can't be paid for, so the plan moves on to the
        // light bleed on the left arm.
        pouch.m_41784_().m_128350_("FragileMedicalResource", 100.0F);
        plan = MedicalTreatmentSystem.planAutomatic(player, pouch);
        assertEquals(MedicalTreatmentSystem.TimedAction.RESOURCE_LIGHT_BLEED, plan.action());
        assertEquals(BodyPart.LEFT_ARM, plan.part());
        fresh(player);
        ItemStack bag = new ItemStack(ModItems.EXPEDITION_MEDICAL_BAG.get());
        BodyInjuryState.setFractured(player, BodyPart.LEFT_LEG, true);
        BodyHealth.set(player, BodyPart.LEFT_LEG, 3.0F);
        // Automatic use heals the leg's HP before its fracture; a direct use on the leg reverses
        // that order.
        assertEquals(MedicalTreatmentSystem.TimedAction.RESOURCE_HEAL,
                MedicalTreatmentSystem.planAutomatic(player, bag).action());
        // Dropped on the part, the fracture comes before the HP.
        assertEquals(MedicalTreatmentSystem.TimedAction.RESOURCE_FRACTURE,
                MedicalTreatmentSystem.planDirect(player, BodyPart.LEFT_LEG, bag).action());
    }

    /**
     * Starts from a clean body, gives one part the stated bleed, fracture and HP, and reports
     * whether a direct plan for the item exists.
     */
    private static boolean treats(ServerPlayer player, Supplier<Item> item, BodyPart part,
            BleedingState bleeding, boolean fractured, float hp) {
        fresh(player);
        BodyInjuryState.setBleeding(player, part, bleeding);
        BodyInjuryState.setFractured(player, part, fractured);
        BodyHealth.set(player, part, hp);
        return MedicalTreatmentSystem.planDirect(player, part, new ItemStack(item.get())) != null;
    }

    @Test
    void eachItemTreatsItsOwnStatesAndRefusesTheRest() {
        ServerPlayer player = TestHost.login("Formulary");
        BleedingState none = BleedingState.NONE, light = BleedingState.LIGHT_BLEED, heavy = BleedingState.HEAVY_BLEED;
        BodyPart arm = BodyPart.LEFT_ARM;
        assertTrue(treats(player, ModItems.GAUZE_BANDAGE, arm, light, false, 6));
        assertFalse(treats(player, ModItems.GAUZE_BANDAGE, arm, heavy, false, 6));
        assertTrue(treats(player, ModItems.WOUND_DRESSING, arm, none, false, 3));
        // At 0 HP the part is blacked out, and the dressing refuses it.
        assertFalse(treats(player, ModItems.WOUND_DRESSING, arm, none, false, 0));
        assertTrue(treats(player, ModItems.CLOTH_TOURNIQUET, arm, light, false, 6));
        assertFalse(treats(player, ModItems.RATCHET_TOURNIQUET, arm, none, true, 3));
        assertTrue(treats(player, ModItems.CLOTTING_APPLICATOR_SET, arm, heavy, false, 6));
        assertFalse(treats(player, ModItems.CLOTTING_APPLICATOR_SET, arm, light, false, 6));
        assertTrue(treats(player, ModItems.WOODEN_SPLINT, arm, none, true, 6));
        assertFalse(treats(player, ModItems.REINFORCED_SPLINT, arm, light, false, 3));
        // The suture toolkit treats only a blacked-out limb; it refuses a fracture and it refuses
        // the head.
        assertTrue(treats(player, ModItems.SUTURE_TOOLKIT, arm, none, false, 0));
        assertFalse(treats(player, ModItems.SUTURE_TOOLKIT, arm, none, true, 3));
        assertTrue(treats(player, ModItems.SURGICAL_INSTRUMENT_CASE, arm, none, true, 3));
        assertFalse(treats(player, ModItems.SUTURE_TOOLKIT, BodyPart.HEAD, none, false, 0));
        assertTrue(treats(player, ModItems.FIELD_MEDICAL_POUCH, arm, light, false, 6));
        // The copper case stops no bleeding and the field pouch no heavy one; both only heal.
        assertFalse(treats(player, ModItems.COPPER_MEDICAL_CASE, arm, light, false, 6));
        assertFalse(treats(player, ModItems.FIELD_MEDICAL_POUCH, arm, heavy, false, 6));
        assertTrue(treats(player, ModItems.COPPER_MEDICAL_CASE, arm, heavy, false, 3));
        assertFalse(treats(player, ModItems.COMPRESSION_CLOTH, arm, light, false, 6));

        // A refused direct treatment names its reason and spends nothing.
        fresh(player);
        BodyHealth.set(player, BodyPart.HEAD, 0.0F);
        ItemStack suture = new ItemStack(ModItems.SUTURE_TOOLKIT.get());
        // A direct apply on a blacked-out head returns failure with a message, and the toolkit
        // keeps all 5 charges.
        MedicalTreatmentSystem.TreatmentResult refused = MedicalTreatmentSystem.apply(player, BodyPart.HEAD, suture);
        assertFalse(refused.success());
        assertEquals("머리와 가슴의 블랙아웃은 수술할 수 없습니다.", refused.message());
        assertEquals(5, MedicalTreatmentSystem.chargesRemaining(suture));
        fresh(player);
    }

    @Test
    void commitLandsAtItsTickAndTheMultiplierStretchesTheUse() {
        ServerPlayer player = TestHost.login("Stopwatch");
        try {
            // Gauze: 50 ticks, committed at 85% (rounded up); twice as long at multiplier 2.
            for (int[] timing : new int[][] {{1, 50, 43}, {2, 100, 85}}) {
                FragileConfig.TREATMENT_SPEED.set((double) timing[0]);
                int duration = timing[1], commit = timing[2];
                BodyInjuryState.setBleeding(player, BodyPart.LEFT_ARM, BleedingState.LIGHT_BLEED);
                hold(player, ModItems.GAUZE_BANDAGE, 1);
                player.useItem(InteractionHand.MAIN_HAND);
                // One tick before the commit the bleed is still light, and on the commit tick it
                // stops.
                ticks(commit - 1);
                assertEquals(BleedingState.LIGHT_BLEED, BodyInjuryState.bleeding(player, BodyPart.LEFT_ARM));
                ticks(1);
                assertEquals(BleedingState.NONE, BodyInjuryState.bleeding(player, BodyPart.LEFT_ARM));
                // The session stays active up to its last tick and ends on that tick.
                ticks(duration - commit - 1);
                assertTrue(MedicalUseController.isTreating(player));
                ticks(1);
                assertFalse(MedicalUseController.isTreating(player));
            }
        } finally {
            // Restores the default speed even when an assertion fails.
            FragileConfig.TREATMENT_SPEED.set(1.0D);
        }
    }

    @Test
    void damageAttackSlotChangeSwapAndTheCancelPacketEndAUseWithoutTreating() {
        ServerPlayer player = TestHost.login("Interrupted");
        // Each entry interrupts a running gauze use: damage, an attack, a slot change, swapping
        // the item, and the client's cancel packet.
        Runnable[] interruptions = {
            () -> player.m_6469_(player.m_269291_().m_269425_(), 1.0F),
            () -> {
                AttackEntityEvent attack = new AttackEntityEvent(player, player);
                MinecraftForge.EVENT_BUS.post(attack);
                // The attack event is cancelled while the player is treating.
                assertTrue(attack.isCanceled());
            },
            () -> {
                // The slot-change case writes 1 where `hold` wrote 0, then ticks.
                player.m_150109_().f_35977_ = 1;
                ticks(1);
            },
            () -> {
                // Puts a different stack of the same item into the slot; this counts as a swap
                // even though the item is unchanged.
                player.m_150109_().m_6836_(0, new ItemStack(ModItems.GAUZE_BANDAGE.get()));
                ticks(1);
            },
            () -> ModNetwork.CHANNEL.sendToServer(new CancelMedicalUsePacket()),
        };
        for (Runnable interruption : interruptions) {
            fresh(player);
            BodyInjuryState.setBleeding(player, BodyPart.RIGHT_ARM, BleedingState.LIGHT_BLEED);
            ItemStack gauze = hold(player, ModItems.GAUZE_BANDAGE, 1);
            player.useItem(InteractionHand.MAIN_HAND);
            // Five ticks in is well before the commit at tick 43.
            ticks(5);
            assertTrue(MedicalUseController.isTreating(player));
            interruption.run();
            assertFalse(MedicalUseController.isTreating(player));
            assertNull(speed(player).m_22111_(MedicalUseController.USE_SPEED_UUID));
            // Sixty more ticks pass the 50-tick duration, yet the bleed is still light and the
            // gauze unspent, so the interrupted use never commits.
            ticks(60);
            assertEquals(BleedingState.LIGHT_BLEED, BodyInjuryState.bleeding(player, BodyPart.RIGHT_ARM));
            assertEquals(1, gauze.m_41613_());
            assertFalse(ClientMedicalUseController.isActive());
        }
        // Starvation that the Easy floor cancels never reaches the body, so the use goes on.
        TestHost.server().setDifficulty(Difficulty.EASY);
        fresh(player);
        // Every part is set to 40% of its maximum before the starvation hit.
        for (BodyPart part : BodyPart.values()) BodyHealth.set(player, part, part.maxHealth() * 0.4F);
        BodyInjuryState.setBleeding(player, BodyPart.RIGHT_ARM, BleedingState.LIGHT_BLEED);
        hold(player, ModItems.GAUZE_BANDAGE, 1);
        player.useItem(InteractionHand.MAIN_HAND);
        player.m_6469_(player.m_269291_().m_269064_(), 1.0F);
        // Difficulty goes back to NORMAL before the asserts, so a failed assert can't leave Easy
        // set for other tests.
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        assertTrue(MedicalUseController.isTreating(player));
        ticks(50);
        assertEquals(BleedingState.NONE, BodyInjuryState.bleeding(player, BodyPart.RIGHT_ARM));
        // A click that cancels a use the server no longer runs still gets the inactive state back.
        ClientMedicalUseController.beginLocal(false, 0, new ItemStack(ModItems.GAUZE_BANDAGE.get()), 50);
        InputEvent.MouseButton.Pre click = new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        MinecraftForge.EVENT_BUS.post(click);
        assertTrue(click.isCanceled());
        assertFalse(ClientMedicalUseController.isActive());
    }

    @Test
    void chargesAndKitResourceAreSpentByWhatWasApplied() {
        ServerPlayer player = TestHost.login("Quartermaster");
        // The copper case heals at most 3 HP a use, gradually, and pays 10 resource per HP landed.
        BodyHealth.set(player, BodyPart.CHEST, 3.0F);
        ItemStack kit = hold(player, ModItems.COPPER_MEDICAL_CASE, 1);
        player.useItem(InteractionHand.MAIN_HAND);
        ticks(50);
        float midway = BodyHealth.get(player, BodyPart.CHEST);
        // Healing runs across the use: after 50 ticks the chest is between 3 and 6.
        assertTrue(midway > 3.0F && midway < 6.0F, "healing runs through the use: " + midway);
        ticks(30);
        assertEquals(6.0F, BodyHealth.get(player, BodyPart.CHEST), 1.0E-3F);
        // Three HP landed for 10 each, so 30 resource is spent.
        assertEquals(70.0F, MedicalTreatmentSystem.medicalResourceRemaining(kit), 1.0E-2F);
        BodyHealth.set(player, BodyPart.CHEST, 7.5F);
        player.useItem(InteractionHand.MAIN_HAND);
        ticks(80);
        // From 7.5 only 0.5 HP could land, so the case paid just 5 (70 → 65).
        assertEquals(65.0F, MedicalTreatmentSystem.medicalResourceRemaining(kit), 1.0E-2F);
        // The last of the resource heals what it can and uses the case up.
        kit.m_41784_().m_128350_("FragileMedicalResource", 5.0F);
        BodyHealth.set(player, BodyPart.CHEST, 6.0F);
        player.useItem(InteractionHand.MAIN_HAND);
        ticks(80);
        // Five resource pays for 0.5 HP (6 → 6.5) and empties the case.
        assertEquals(6.5F, BodyHealth.get(player, BodyPart.CHEST), 1.0E-3F);
        assertTrue(kit.m_41619_());

        // A bleed costs the kit its fixed price.
        fresh(player);
        BodyInjuryState.setBleeding(player, BodyPart.LEFT_LEG, BleedingState.HEAVY_BLEED);
        ItemStack bag = hold(player, ModItems.EXPEDITION_MEDICAL_BAG, 1);
        player.useItem(InteractionHand.MAIN_HAND);
        ticks(160);
        assertEquals(BleedingState.NONE, BodyInjuryState.bleeding(player, BodyPart.LEFT_LEG));
        // Stopping the heavy bleed leaves an open wound, and the bag pays at least its fixed 130.
        assertTrue(BodyInjuryState.hasOpenWound(player, BodyPart.LEFT_LEG));
        assertTrue(MedicalTreatmentSystem.medicalResourceRemaining(bag) <= 1200.0F - 130.0F);

        // A two-charge tourniquet keeps one charge, then is used up.
        ItemStack tourniquet = hold(player, ModItems.RATCHET_TOURNIQUET, 1);
        // Each pass adds a heavy bleed and uses the tourniquet once; it should show 1 charge, then
        // an empty stack counted as 0.
        for (int charges = 1; charges >= 0; charges--) {
            BodyInjuryState.setBleeding(player, BodyPart.LEFT_LEG, BleedingState.HEAVY_BLEED);
            player.useItem(InteractionHand.MAIN_HAND);
            ticks(40);
            assertEquals(charges, tourniquet.m_41619_() ? 0 : MedicalTreatmentSystem.chargesRemaining(tourniquet));
        }

        // A used multi-charge item leaves its stack of fresh ones for a slot of its own.
        fresh(player);
        BodyInjuryState.setBleeding(player, BodyPart.LEFT_ARM, BleedingState.LIGHT_BLEED);
        ItemStack dressings = hold(player, ModItems.WOUND_DRESSING, 2);
        assertEquals(4, dressings.m_41741_());
        // Starting the use reserves slot 1 for the split-off dressing.
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(MedicalSlotReservations.SPLIT, MedicalSlotReservations.kind(player.m_150109_().m_8020_(1)));
        ticks(60);
        ItemStack used = player.m_150109_().m_8020_(1);
        assertSame(ModItems.WOUND_DRESSING.get(), used.m_41720_());
        // After the use, slot 1 holds the used dressing with 1 charge, and the held stack dropped
        // from 2 to 1.
        assertEquals(1, MedicalTreatmentSystem.chargesRemaining(used));
        assertEquals(1, used.m_41741_());
        assertEquals(1, dressings.m_41613_());
        assertEquals(1, new ItemStack(ModItems.PAIN_RELIEF_TABLETS.get()).m_41741_());
        // With no free slot for the split, the use is refused.
        for (int i = 1; i < 36; i++) player.m_150109_().m_6836_(i, new ItemStack(ModItems.CLOTH.get()));
        dressings.m_41764_(2);
        BodyInjuryState.setBleeding(player, BodyPart.LEFT_ARM, BleedingState.LIGHT_BLEED);
        assertEquals(InteractionResult.FAIL, player.useItem(InteractionHand.MAIN_HAND));
    }

    /**
     * One hotbar case on the left leg; resourceLeft is the expected kit resource afterwards, and 0
     * means the item is expected to be used up.
     */
    private record Use(Supplier<Item> item, BleedingState bleeding, boolean fracture, float resourceLeft) {}

    @Test
    void theOtherTourniquetSplintPouchesAndDrugsWorkFromTheHotbar() {
        ServerPlayer player = TestHost.login("Kitbag");
        for (Use use : new Use[] {
                new Use(ModItems.CLOTH_TOURNIQUET, BleedingState.HEAVY_BLEED, false, 0),
                new Use(ModItems.WOODEN_SPLINT, BleedingState.NONE, true, 0),
                new Use(ModItems.FIELD_MEDICAL_POUCH, BleedingState.LIGHT_BLEED, false, 150),
                new Use(ModItems.REINFORCED_POUCH, BleedingState.HEAVY_BLEED, true, 230)}) {
            fresh(player);
            BodyInjuryState.setBleeding(player, BodyPart.LEFT_LEG, use.bleeding());
            BodyInjuryState.setFractured(player, BodyPart.LEFT_LEG, use.fracture());
            ItemStack stack = hold(player, use.item(), 1);
            player.useItem(InteractionHand.MAIN_HAND);
            ticks(MedicalQuickUseItem.useDurationTicks(stack.m_41720_()));
            assertEquals(BleedingState.NONE, BodyInjuryState.bleeding(player, BodyPart.LEFT_LEG));
            if (use.resourceLeft() > 0) {
                // The reinforced pouch has no fracture price.
                assertEquals(use.resourceLeft(), MedicalTreatmentSystem.medicalResourceRemaining(stack), 1.0F);
                assertEquals(use.fracture(), BodyInjuryState.fractured(player, BodyPart.LEFT_LEG));
            } else {
                // The tourniquet and the splint each clear their state and leave an empty stack.
                assertFalse(BodyInjuryState.fractured(player, BodyPart.LEFT_LEG));
                assertTrue(stack.m_41619_());
            }
        }
        fresh(player);
        hold(player, ModItems.CONCENTRATED_PAIN_RELIEF, 1);
        player.useItem(InteractionHand.MAIN_HAND);
        ticks(80);
        // Concentrated relief gives 0.75 without sprint.
        assertEquals(0.75F, MedicalDrugState.analgesicRelief(player));
        assertFalse(MedicalDrugState.analgesicAllowsSprint(player));
        // The numbing injector taken after it raises relief to 0.9 and allows sprinting.
        hold(player, ModItems.NUMBING_INJECTOR, 1);
        player.useItem(InteractionHand.MAIN_HAND);
        ticks(30);
        assertEquals(0.9F, MedicalDrugState.analgesicRelief(player), 1.0E-6F);
        assertTrue(MedicalDrugState.analgesicAllowsSprint(player));
        // Clears the doses so they don't carry into other tests.
        MedicalDrugState.reset(player);
    }

    @Test
    void surgeryRestoresABlackedOutPartAtALowerMaximum() {
        ServerPlayer player = TestHost.login("Surgeon");
        BodyHealth.set(player, BodyPart.LEFT_ARM, 0.0F);
        ItemStack suture = hold(player, ModItems.SUTURE_TOOLKIT, 1);
        player.useItem(InteractionHand.MAIN_HAND);
        // Surgery holds the patient still.
        assertEquals(0.0D, speed(player).m_22135_(), 1.0E-9D);
        ticks(160);
        assertFalse(MedicalUseController.isTreating(player));
        // Surgery halves the limb's maximum to 3 and restores 1 HP, spending one of the 5 charges.
        assertEquals(3.0F, BodyHealth.max(player, BodyPart.LEFT_ARM), 1.0E-4F);
        assertEquals(1.0F, BodyHealth.get(player, BodyPart.LEFT_ARM), 1.0E-4F);
        assertEquals(4, MedicalTreatmentSystem.chargesRemaining(suture));
        // A second surgery on the same part compounds the loss.
        BodyHealth.set(player, BodyPart.LEFT_ARM, 0.0F);
        player.useItem(InteractionHand.MAIN_HAND);
        ticks(160);
        // A repeat on the same limb halves the maximum again: 3 → 1.5.
        assertEquals(1.5F, BodyHealth.max(player, BodyPart.LEFT_ARM), 1.0E-4F);
        // The instrument case keeps more of the maximum and restores more of it.
        BodyHealth.set(player, BodyPart.RIGHT_LEG, 0.0F);
        hold(player, ModItems.SURGICAL_INSTRUMENT_CASE, 1);
        player.useItem(InteractionHand.MAIN_HAND);
        ticks(220);
        assertEquals(4.5F, BodyHealth.max(player, BodyPart.RIGHT_LEG), 1.0E-4F);
        // The case's surgery restores half of the new maximum: 2.25 of 4.5.
        assertEquals(2.25F, BodyHealth.get(player, BodyPart.RIGHT_LEG), 1.0E-4F);
        // Leaving the operating spot cancels the surgery.
        BodyHealth.set(player, BodyPart.ABDOMEN, 0.0F);
        player.useItem(InteractionHand.MAIN_HAND);
        ticks(5);
        // Moving the player away after 5 ticks cancels the surgery, so the abdomen stays at 0.
        player.m_6034_(9.0D, 0.0D, 0.0D);
        ticks(1);
        assertFalse(MedicalUseController.isTreating(player));
        assertEquals(0.0F, BodyHealth.get(player, BodyPart.ABDOMEN));
    }
}
