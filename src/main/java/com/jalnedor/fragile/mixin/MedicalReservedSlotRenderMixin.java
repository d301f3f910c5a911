/*
 * Draws a container slot that holds a reserved-slot marker as the stack from visual, under a
 * tinted overlay, and never as the marker itself. Slots without a marker return early and render
 * as normal.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.MedicalSlotReservations;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class MedicalReservedSlotRenderMixin {
    @Inject(method = "renderSlot", at = @At("HEAD"), cancellable = true)
    private void fragile$ghost(GuiGraphics graphics, Slot slot, CallbackInfo ci) {
        if (!MedicalSlotReservations.isMarker(slot.m_7993_())) {
            return;
        }
        ItemStack visual = MedicalSlotReservations.visual(slot.m_7993_());
        // With an empty visual the slot stays blank: drawing is skipped, but the cancel below
        // still runs, so the marker is hidden either way.
        if (!visual.m_41619_()) {
            graphics.m_280480_(visual, slot.f_40220_, slot.f_40221_);
            graphics.m_280370_(Minecraft.m_91087_().f_91062_, visual, slot.f_40220_, slot.f_40221_);
            graphics.m_280168_().m_85836_();
            // This uses the same 300 depth lift as the hotbar ghost so the overlay sits above the
            // item. The overlay colour value differs from the hotbar's.
            graphics.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
            graphics.m_280509_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, 0xAA8B8B8B);
            graphics.m_280168_().m_85849_();
        }
        ci.cancel();
    }
}
