/*
 * Gives water-bottle stacks their own name key before the usual Item.getName logic runs.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.water.WaterQuality;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public abstract class WaterBottleNameMixin {
    @Inject(method = "getName", at = @At("HEAD"), cancellable = true)
    private void fragile$waterName(ItemStack stack, CallbackInfoReturnable<Component> cir) {
        if (WaterQuality.isWater(stack)) {
            // Cancels the original lookup. The key is item.fragile.clean_water when
            // WaterQuality.clean is true and item.fragile.dirty_water otherwise; stacks that fail
            // isWater keep their usual name.
            cir.setReturnValue(Component.m_237115_(WaterQuality.clean(stack) ? "item.fragile.clean_water" : "item.fragile.dirty_water"));
        }
    }
}
