/*
 * Restricts how slots and reserved-slot markers interact. A marker can never be placed into any
 * slot. A slot that holds a marker allows placing or pickup only when acceptsReturn approves the
 * stack against that marker. Slots without a marker keep vanilla behaviour.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.MedicalSlotReservations;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public abstract class MedicalReservedSlotMixin {
    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
    private void fragile$place(ItemStack stack, CallbackInfoReturnable<Boolean> ci) {
        ItemStack current = ((Slot) (Object) this).m_7993_();
        // Checked first, so a marker is refused even by a slot that already holds one.
        if (MedicalSlotReservations.isMarker(stack)) {
            ci.setReturnValue(false);
        } else if (MedicalSlotReservations.isMarker(current)) {
            // Placing into a marker slot is judged by acceptsReturn, with the stack being offered
            // as the candidate.
            ci.setReturnValue(MedicalSlotReservations.acceptsReturn(current, stack));
        }
    }

    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void fragile$pickup(Player player, CallbackInfoReturnable<Boolean> ci) {
        ItemStack current = ((Slot) (Object) this).m_7993_();
        if (MedicalSlotReservations.isMarker(current)) {
            // Pickup uses the same acceptsReturn test, applied to the stack read through
            // player.f_36096_ rather than to the marker.
            ci.setReturnValue(MedicalSlotReservations.acceptsReturn(current, player.f_36096_.m_142621_()));
        }
    }
}
