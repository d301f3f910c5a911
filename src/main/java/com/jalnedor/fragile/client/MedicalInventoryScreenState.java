/*
 * At the end of each client tick, checks whether the current screen is a container screen. A
 * MedicalPanelScreenPacket is sent only when that differs from the last tick, so the server
 * receives transitions rather than a steady stream. wasOpen is the only shared state. The same
 * tick clears slot reservations when the player's abilities flag f_35937_ is set and no medical
 * use is active.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.MedicalSlotReservations;
import com.jalnedor.fragile.network.MedicalPanelScreenPacket;
import com.jalnedor.fragile.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tells the server when a container screen opens or closes, and clears slot
 * reservations for instabuild players while no medical item is in use.
 */
@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT)
public final class MedicalInventoryScreenState {
    private static boolean wasOpen;

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase keeps each tick from being processed twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            // Resetting without a player means the first container screen after joining is
            // reported as a change.
            wasOpen = false;
            return;
        }
        boolean open = mc.f_91080_ instanceof AbstractContainerScreen;
        if (open != wasOpen) {
            // Updating wasOpen before sending keeps the next tick from resending the same state.
            wasOpen = open;
            ModNetwork.CHANNEL.sendToServer(new MedicalPanelScreenPacket(open));
        }
        // Unlike the packet, this runs on every tick, not only on screen changes.
        if (mc.f_91074_.m_150110_().f_35937_ && !ClientMedicalUseController.isActive())
            MedicalSlotReservations.clearAll(mc.f_91074_);
    }
}
