package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.water.CauldronWater;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemUtils.class)
public abstract class WaterFillQualityMixin {
    /**
     * The cauldron interactions make their filled bottle or bucket here; while CauldronWater has set
     * FILL_QUALITY, the filled stack is marked with it before it is handed out.
     */
    @Inject(method = "createFilledResult(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/world/item/ItemStack;", at = @At("HEAD"))
    private static void fragile$fillQuality(ItemStack empty, Player player, ItemStack filled, CallbackInfoReturnable<ItemStack> cir) {
        CauldronWater.markFilled(filled);
    }
}
