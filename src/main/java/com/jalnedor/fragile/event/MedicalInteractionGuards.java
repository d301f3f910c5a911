/*
 * Blocks other player actions while MedicalUseController reports a treatment in progress. For
 * server players mid-treatment, hand swaps, attacks, right-clicks on items and blocks, and the
 * start of item use are all cancelled. Hand swaps are also cancelled whenever either moving stack
 * is a slot-reservation marker, and an attack additionally ends the treatment.
 */
package com.jalnedor.fragile.event;

import com.jalnedor.fragile.medical.MedicalSlotReservations;
import com.jalnedor.fragile.medical.MedicalUseController;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingSwapItemsEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MedicalInteractionGuards {
  private MedicalInteractionGuards() {
  }

  @SubscribeEvent
  public static void swapHands(LivingSwapItemsEvent.Hands event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }
    // Markers are checked even when no treatment is running, so a reserved slot's placeholder
    // cannot be moved between hands.
    if (MedicalUseController.isTreating(player)
        || MedicalSlotReservations.isMarker(event.getItemSwappedToMainHand())
        || MedicalSlotReservations.isMarker(event.getItemSwappedToOffHand())) {
      event.setCanceled(true);
      // Runs only after the swap has been cancelled.
      player.f_36095_.m_38946_();
    }
  }

  @SubscribeEvent
  public static void attack(AttackEntityEvent event) {
    if (event.getEntity() instanceof ServerPlayer player && MedicalUseController.isTreating(player)) {
      event.setCanceled(true);
      // Unlike the use guards, an attack both cancels the hit and aborts the current treatment.
      MedicalUseController.cancelExplicit(player);
    }
  }

  @SubscribeEvent
  public static void useItem(PlayerInteractEvent.RightClickItem event) {
    if (event.getEntity() instanceof ServerPlayer player && MedicalUseController.isTreating(player)) {
      event.setCanceled(true);
    }
  }

  @SubscribeEvent
  public static void useBlock(PlayerInteractEvent.RightClickBlock event) {
    if (event.getEntity() instanceof ServerPlayer player && MedicalUseController.isTreating(player)) {
      event.setCanceled(true);
    }
  }

  @SubscribeEvent
  public static void vanillaUse(LivingEntityUseItemEvent.Start event) {
    if (event.getEntity() instanceof ServerPlayer player && MedicalUseController.isTreating(player)) {
      event.setCanceled(true);
    }
  }
}
