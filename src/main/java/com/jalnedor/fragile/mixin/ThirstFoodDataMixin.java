/*
 * Links FoodData to the thirst system held in ThirstState. The owning player is stored on each
 * FoodData, through ThirstPlayerMixin and at the start of tick, so addExhaustion can pass every
 * exhaustion amount through ThirstState.exhaust for that player. Each tick, a hunger cost is
 * worked out from the two shadowed fields before the tick body changes them, then spent as water
 * once the tick ends.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.FragileFoodDataAccess;
import com.jalnedor.fragile.medical.ThirstState;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FoodData.class)
public abstract class ThirstFoodDataMixin implements FragileFoodDataAccess {
    /**
     * Last player bound to this FoodData, set by fragile$setOwner and at every tick. addExhaustion
     * reads it.
     */
    @Unique private Player fragile$owner;
    /**
     * Holds the cost between the head and the return of one tick and is 0 at all other times.
     */
    @Unique private float fragile$hungerCost;

    @Shadow private float f_38698_;
    @Shadow private float f_38697_;

    @Override public void fragile$setOwner(Player player) { fragile$owner = player; }

    @Inject(method = "tick", at = @At("HEAD"))
    private void fragile$bindTick(Player player, CallbackInfo ci) {
        fragile$owner = player;
        // Taken at HEAD so ThirstState.hungerCost sees f_38698_ and f_38697_ as they were before
        // this tick's changes.
        fragile$hungerCost = ThirstState.hungerCost(f_38698_, f_38697_);
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void fragile$spendWater(Player player, CallbackInfo ci) {
        ThirstState.spendHungerCost(player, fragile$hungerCost);
        // Reset so a value left from this tick cannot be spent twice.
        fragile$hungerCost = 0.0F;
    }

    /**
     * Replaces the amount argument itself, so the original addExhaustion body works with whatever
     * ThirstState.exhaust returns for the owner.
     */
    @ModifyVariable(method = "addExhaustion", at = @At("HEAD"), argsOnly = true)
    private float fragile$exhaust(float amount) {
        return ThirstState.exhaust(fragile$owner, amount);
    }
}
