/*
 * Draws a reserved-slot marker in the hotbar as the stack returned by visual, with a tinted
 * overlay on top. Vanilla drawing is then cancelled. Non-marker stacks return at once and render
 * as normal. There is no empty check on the visual here, unlike the container screen version.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.MedicalSlotReservations;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public abstract class MedicalHotbarGhostMixin {
    @Inject(method = "renderSlot", at = @At("HEAD"), cancellable = true)
    private void fragile$hotbar(GuiGraphics graphics, int x, int y, float partial, Player player, ItemStack stack, int seed, CallbackInfo ci) {
        if (!MedicalSlotReservations.isMarker(stack)) {
            return;
        }
        // The marker itself is never drawn in the hotbar; visual decides what the player sees in
        // that slot.
        ItemStack shown = MedicalSlotReservations.visual(stack);
        graphics.m_280480_(shown, x, y);
        graphics.m_280370_(Minecraft.m_91087_().f_91062_, shown, x, y);
        // The 300 depth offset is applied only between the paired pose calls, which lifts the
        // overlay above the item drawn just before it.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        graphics.m_280509_(x, y, x + 16, y + 16, 0x888B8B8B);
        graphics.m_280168_().m_85849_();
        // Cancelled so vanilla does not also draw the marker stack over the ghost.
        ci.cancel();
    }
}
