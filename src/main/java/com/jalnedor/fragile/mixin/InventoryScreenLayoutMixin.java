/*
 * Adjusts the player inventory screen for the Fragile body panel. While the panel is open, the
 * inventory is placed using the panel's left offset. Clicks on the panel count as inside the
 * container, and left or right clicks there are consumed while an item is carried. Every decision
 * is made by FragileInventoryHealthUi, so panel state and bounds live in one place.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.client.FragileInventoryHealthUi;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryScreen.class)
public abstract class InventoryScreenLayoutMixin {
    @Redirect(
            method = "init",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/gui/screens/recipebook/RecipeBookComponent;updateScreenPosition(II)I")
    )
    private int fragile$layoutForBodyPanel(RecipeBookComponent recipeBook,
                                           int screenWidth,
                                           int imageWidth) {
        // The panel offset applies only when the panel is open and m_100385_ is false; in any
        // other case the original m_181401_ call runs with unchanged arguments.
        if (FragileInventoryHealthUi.isBodyPanelOpen() && !recipeBook.m_100385_()) {
            return FragileInventoryHealthUi.getBodyPanelInventoryLeft(screenWidth, imageWidth);
        }
        return recipeBook.m_181401_(screenWidth, imageWidth);
    }

    @Inject(method = "hasClickedOutside", at = @At("HEAD"), cancellable = true)
    private void fragile$bodyPanelIsInsideContainer(double mouseX, double mouseY, int guiLeft, int guiTop,
                                                    int mouseButton, CallbackInfoReturnable<Boolean> cir) {
        InventoryScreen self = (InventoryScreen)(Object)this;
        if (FragileInventoryHealthUi.isInsideBodyPanel(self, mouseX, mouseY)) {
            // A result is set only inside the panel, so clicks elsewhere still go through the
            // original outside-click check.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void fragile$consumeCarriedStackPanelClick(
            double mouseX,
            double mouseY,
            int mouseButton,
            CallbackInfoReturnable<Boolean> cir
    ) {
        InventoryScreen self = (InventoryScreen)(Object)this;
        // Fragile 패널은 독립 GUI입니다. 상태 패널 위의 인벤토리 클릭이 들고 있던 아이템을
        // 버리거나 변경하지 않도록 패널 클릭 자체를 소비합니다.
        if ((mouseButton == 0 || mouseButton == 1)
                && FragileInventoryHealthUi.isInsideBodyPanel(self, mouseX, mouseY)
                && !self.m_6262_().m_142621_().m_41619_()) {
            cir.setReturnValue(true);
        }
    }
}
