/*
 * Routes every max-stack-size query on an ItemStack through WaterQuality.maxStackSize, passing it
 * the vanilla result, and returns whatever that call gives.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.water.WaterQuality;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class WaterStackSizeMixin {
    /**
     * Injecting at RETURN lets vanilla compute its limit first, so that value is available as the
     * input.
     */
    @Inject(method = "getMaxStackSize", at = @At("RETURN"), cancellable = true)
    private void fragile$waterCapacity(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(WaterQuality.maxStackSize((ItemStack)(Object)this, cir.getReturnValue()));
    }
}
