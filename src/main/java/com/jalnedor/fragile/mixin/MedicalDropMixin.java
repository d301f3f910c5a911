/*
 * Stops a player from dropping the held stack when it is a reserved-slot marker. Any other drop
 * first cancels the player's explicit medical use and then continues to vanilla dropping.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.MedicalSlotReservations;
import com.jalnedor.fragile.medical.MedicalUseController;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class MedicalDropMixin {
    @Inject(method = "drop(Z)Z", at = @At("HEAD"), cancellable = true)
    private void fragile$drop(boolean all, CallbackInfoReturnable<Boolean> ci) {
        Player player = (Player) (Object) this;
        // Setting the return value at the head skips the whole drop, so the marker stays put and
        // the medical use is left running.
        if (MedicalSlotReservations.isMarker(player.m_21205_())) {
            ci.setReturnValue(false);
            return;
        }
        // Reached only for non-marker stacks, so any ordinary drop attempt ends an explicit
        // medical use.
        if (player instanceof ServerPlayer serverPlayer) {
            MedicalUseController.cancelExplicit(serverPlayer);
        }
    }
}
