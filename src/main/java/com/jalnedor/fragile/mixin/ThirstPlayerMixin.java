/*
 * Each time Player.getFoodData returns, the player is bound as the owner of that FoodData through
 * FragileFoodDataAccess. This lets ThirstFoodDataMixin know whose thirst to change.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.FragileFoodDataAccess;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class ThirstPlayerMixin {
    @Inject(method = "getFoodData", at = @At("RETURN"))
    private void fragile$bindFood(CallbackInfoReturnable<FoodData> cir) {
        ((FragileFoodDataAccess) cir.getReturnValue()).fragile$setOwner((Player) (Object) this);
    }
}
