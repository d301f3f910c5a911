package com.jalnedor.fragile.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.MedicalItemEscrow;
import com.jalnedor.fragile.medical.MedicalSlotReservations;
import com.jalnedor.fragile.medical.MedicalTreatmentSystem;
import com.jalnedor.fragile.medical.MedicalUseController;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class MedicalPanelTest {
    // Inventory slot 2 is menu slot 38 (the hotbar starts at 36).
    private static final int SLOT = 2, MENU_SLOT = 38;

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) TestHost.server().tickServer();
    }

    // Picks the splints up onto the cursor, as the container-click mixin hands it over.
    private static void pickUpSplints(ServerPlayer player, int count) {
        player.m_150109_().m_6836_(SLOT, new ItemStack(ModItems.REINFORCED_SPLINT.get(), count));
        assertTrue(MedicalSlotReservations.beforeClick(player.f_36096_, MENU_SLOT, 0, ClickType.PICKUP, player));
        assertEquals(MedicalSlotReservations.CURSOR, MedicalSlotReservations.kind(player.m_150109_().m_8020_(SLOT)));
        assertEquals(count, player.f_36096_.m_142621_().m_41613_());
    }

    private static ItemStack slot(ServerPlayer player) {
        return player.m_150109_().m_8020_(SLOT);
    }

    private static void assertSplintBackInItsSlot(ServerPlayer player, int charges) {
        assertSame(ModItems.REINFORCED_SPLINT.get(), slot(player).m_41720_());
        assertEquals(charges, MedicalTreatmentSystem.chargesRemaining(slot(player)));
        for (int kind = 1; kind <= 3; kind++) assertEquals(-1, MedicalSlotReservations.find(player, kind));
        assertTrue(player.f_36096_.m_142621_().m_41619_());
    }

    @Test
    void aMedicalItemDroppedOnAPartTreatsItAndComesBackToItsReservedSlot() {
        ServerPlayer player = TestHost.login("PanelMedic");
        Minecraft minecraft = Minecraft.m_91087_();
        BodyInjuryState.setFractured(player, BodyPart.RIGHT_LEG, true);
        minecraft.m_91152_(new InventoryScreen(minecraft.f_91074_));
        ticks(1);
        pickUpSplints(player, 1);
        ModNetwork.CHANNEL.sendToServer(new ApplyMedicalTreatmentPacket(BodyPart.RIGHT_LEG));
        assertTrue(MedicalUseController.isTreating(player));
        assertTrue(player.f_36096_.m_142621_().m_41619_());
        assertEquals(MedicalSlotReservations.SESSION, MedicalSlotReservations.kind(slot(player)));
        // The panel closes while the splint is applied: it goes back to the slot it came from.
        minecraft.m_91152_(null);
        ticks(60);
        assertFalse(MedicalUseController.isTreating(player));
        assertFalse(BodyInjuryState.fractured(player, BodyPart.RIGHT_LEG));
        assertSplintBackInItsSlot(player, 4);
    }

    @Test
    void reservedSlotsKeepTheItemThroughPanelUseDeathAndLogout() {
        ServerPlayer player = TestHost.login("PanelRules");
        // Nothing to treat on the part: refused, the item stays on the cursor.
        pickUpSplints(player, 1);
        ModNetwork.CHANNEL.sendToServer(new ApplyMedicalTreatmentPacket(BodyPart.LEFT_ARM));
        assertFalse(MedicalUseController.isTreating(player));
        assertSame(ModItems.REINFORCED_SPLINT.get(), player.f_36096_.m_142621_().m_41720_());
        // A swap onto the reserved slot is refused; a click on it puts the item back.
        assertTrue(MedicalSlotReservations.beforeClick(player.f_36096_, 10, SLOT, ClickType.SWAP, player));
        assertTrue(MedicalSlotReservations.beforeClick(player.f_36096_, MENU_SLOT, 0, ClickType.PICKUP, player));
        assertSplintBackInItsSlot(player, 5);

        // Panel open at the end: the item comes back onto the cursor, its slot reserved again.
        BodyInjuryState.setFractured(player, BodyPart.LEFT_ARM, true);
        pickUpSplints(player, 1);
        ModNetwork.CHANNEL.sendToServer(new ApplyMedicalTreatmentPacket(BodyPart.LEFT_ARM));
        ModNetwork.CHANNEL.sendToServer(new MedicalPanelScreenPacket(false));
        ModNetwork.CHANNEL.sendToServer(new MedicalPanelScreenPacket(true));
        player.m_150109_().f_35977_ = 5;
        ticks(1);
        // A panel use holds the hotbar selection instead of cancelling, and consumes every click.
        assertTrue(MedicalUseController.isTreating(player));
        assertEquals(0, player.m_150109_().f_35977_);
        assertTrue(MedicalSlotReservations.beforeClick(player.f_36096_, 20, 0, ClickType.PICKUP, player));
        ticks(60);
        assertFalse(BodyInjuryState.fractured(player, BodyPart.LEFT_ARM));
        assertEquals(4, MedicalTreatmentSystem.chargesRemaining(player.f_36096_.m_142621_()));
        assertEquals(MedicalSlotReservations.CURSOR, MedicalSlotReservations.kind(slot(player)));
        // Closing the inventory settles the cursor into that slot.
        MedicalUseController.closePanel(player);
        assertSplintBackInItsSlot(player, 4);

        // A stack of splints: one goes into the treatment, the rest back to the slot at once.
        BodyInjuryState.setFractured(player, BodyPart.LEFT_ARM, true);
        pickUpSplints(player, 3);
        ModNetwork.CHANNEL.sendToServer(new ApplyMedicalTreatmentPacket(BodyPart.LEFT_ARM));
        assertEquals(2, slot(player).m_41613_());
        ticks(60);
        MedicalUseController.closePanel(player);
        int splints = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() == ModItems.REINFORCED_SPLINT.get()) splints += stack.m_41613_();
        }
        assertEquals(3, splints);

        // Logout and death during a panel use: nothing is treated and the item is not lost.
        Runnable[] endings = {
            () -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)),
            () -> player.m_6667_(player.m_269291_().m_269425_()),
        };
        for (Runnable ending : endings) {
            for (int i = 0; i < 36; i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            BodyInjuryState.setFractured(player, BodyPart.LEFT_ARM, true);
            pickUpSplints(player, 1);
            ModNetwork.CHANNEL.sendToServer(new ApplyMedicalTreatmentPacket(BodyPart.LEFT_ARM));
            ticks(5);
            ending.run();
            assertFalse(MedicalUseController.isTreating(player));
            assertTrue(BodyInjuryState.fractured(player, BodyPart.LEFT_ARM));
            assertSplintBackInItsSlot(player, 5);
        }

        // An item held in escrow when the server stopped comes back at the next login, once.
        ServerPlayer returning = TestHost.login("PanelReturning");
        MedicalItemEscrow.checkpoint(returning, new ItemStack(ModItems.SURGICAL_INSTRUMENT_CASE.get()));
        for (int login = 0; login < 2; login++) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(returning));
        }
        int cases = 0;
        for (ItemStack stack : returning.m_150109_().f_35974_) {
            if (stack.m_41720_() == ModItems.SURGICAL_INSTRUMENT_CASE.get()) cases += stack.m_41613_();
        }
        assertEquals(1, cases);
    }
}
