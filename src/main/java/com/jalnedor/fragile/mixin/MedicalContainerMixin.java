/*
 * Lets medical slot reservations take over or follow up on container clicks, and release their
 * state when the menu closes. The head hook asks beforeClick whether to handle the click itself.
 * If it does, the hook runs afterClick and m_38946_ and then cancels. Cancelling at the head also
 * stops the return hook, so afterClick would otherwise never run for that click. If it does not,
 * vanilla handles the click and the return hook calls afterClick. On close, the treatment panel is
 * closed before closeCursor runs.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.MedicalSlotReservations;
import com.jalnedor.fragile.medical.MedicalUseController;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class MedicalContainerMixin {
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void fragile$click(int slot, int button, ClickType type, Player player, CallbackInfo ci) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        if (MedicalSlotReservations.beforeClick(menu, slot, button, type, player)) {
            // The return hook is skipped once the click is cancelled, so afterClick has to be
            // called here.
            MedicalSlotReservations.afterClick(menu, player);
            menu.m_38946_();
            ci.cancel();
        }
    }

    @Inject(method = "clicked", at = @At("RETURN"))
    private void fragile$after(int slot, int button, ClickType type, Player player, CallbackInfo ci) {
        MedicalSlotReservations.afterClick((AbstractContainerMenu) (Object) this, player);
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void fragile$close(Player player, CallbackInfo ci) {
        // closePanel needs a ServerPlayer, so a client-side menu close only reaches closeCursor.
        if (player instanceof ServerPlayer server) {
            MedicalUseController.closePanel(server);
        }
        MedicalSlotReservations.closeCursor((AbstractContainerMenu) (Object) this, player);
    }
}
