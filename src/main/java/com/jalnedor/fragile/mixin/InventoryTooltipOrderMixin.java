/*
 * Draws the Fragile body panel at the start of renderTooltip, so the panel is painted before
 * tooltips and tooltips stay on top. The hook sits on AbstractContainerScreen but acts only when
 * the instance is an InventoryScreen; other container screens are unchanged.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.client.FragileInventoryHealthUi;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class InventoryTooltipOrderMixin {
    @Inject(method = "renderTooltip", at = @At("HEAD"))
    private void fragile$panel(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            CallbackInfo ci
    ) {
        if ((Object)this instanceof InventoryScreen inventory) {
            FragileInventoryHealthUi.renderBeforeTooltips(inventory, graphics, mouseX, mouseY);
        }
    }

}
