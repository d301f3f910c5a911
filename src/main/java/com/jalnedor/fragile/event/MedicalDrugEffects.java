/*
 * Advances each server player's drug timers once per tick and keeps the client's copy of that
 * state current. The handler first records Vigor, analgesic and overall timer state, then calls
 * MedicalDrugState.tick, heals the body pool when tick returns true, lets DrugMetabolism compare
 * Vigor's ticks and suppress nausea, and finally compares the before and after values to decide
 * whether to send a DrugStateSnapshotPacket.
 */
package com.jalnedor.fragile.event;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.medical.BodyHealingSystem;
import com.jalnedor.fragile.medical.DrugMetabolism;
import com.jalnedor.fragile.medical.MedicalDrugState;
import com.jalnedor.fragile.network.BodyHealthSync;
import com.jalnedor.fragile.network.DrugStateSnapshotPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MedicalDrugEffects {
  /**
   * Health passed to healBodyPool for each restorative pulse that tick reports.
   */
  private static final float RESTORATIVE_HEAL_PER_PULSE = 0.25F;

  private MedicalDrugEffects() {
  }

  @SubscribeEvent
  public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    // Runs only in the END phase and only for ServerPlayer instances; the check on the player's
    // level also returns early.
    if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_
        || !(event.player instanceof ServerPlayer player)) {
      return;
    }

    int vigorBefore = MedicalDrugState.remainingTicks(player, ModItems.VIGOR_INJECTOR.get());
    int analgesicBefore = MedicalDrugState.analgesicTicks(player);
    float reliefBefore = MedicalDrugState.analgesicRelief(player);
    boolean sprintBefore = MedicalDrugState.analgesicAllowsSprint(player);
    // A drug counts as active while any of the three timers is above zero; this is compared with
    // drugsNow so one last snapshot is sent when the final timer runs out.
    boolean drugsBefore = MedicalDrugState.analgesicTicks(player) > 0
        || MedicalDrugState.restorativeTicks(player) > 0
        || MedicalDrugState.cooldownTicks(player) > 0;

    if (MedicalDrugState.tick(player)) {
      BodyHealingSystem.HealResult healed = BodyHealingSystem.healBodyPool(player, RESTORATIVE_HEAL_PER_PULSE);
      // The small threshold skips the body-health sync when the pool had nothing left to heal.
      if (healed.totalHealed() > 0.0001F) {
        BodyHealthSync.send(player);
      }
    }

    // Passes Vigor's remaining ticks from before and after the tick, so vigorEnded can compare the
    // two.
    DrugMetabolism.vigorEnded(player, vigorBefore,
        MedicalDrugState.remainingTicks(player, ModItems.VIGOR_INJECTOR.get()));
    DrugMetabolism.suppressNausea(player);
    boolean drugsNow = MedicalDrugState.analgesicTicks(player) > 0
        || MedicalDrugState.restorativeTicks(player) > 0
        || MedicalDrugState.cooldownTicks(player) > 0;
    boolean analgesicChanged = reliefBefore != MedicalDrugState.analgesicRelief(player)
        || sprintBefore != MedicalDrugState.analgesicAllowsSprint(player)
        || MedicalDrugState.analgesicTicks(player) != Math.max(0, analgesicBefore - 1);
    if (analgesicChanged || drugsBefore && !drugsNow
        || drugsNow && player.f_19797_ % 20 == 0) {
      DrugStateSnapshotPacket.send(player);
    }
  }
}
