/*
 * After CakeBlock.eat returns, gives hydration to server-side players through
 * ThirstEvents.hydrate, using the value HydrationValues holds for the minecraft:cake food.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.event.ThirstEvents;
import com.jalnedor.fragile.medical.HydrationValues;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CakeBlock.class)
public abstract class ThirstCakeMixin {
    @Inject(method = "eat", at = @At("RETURN"))
    private static void fragile$cakeWater(LevelAccessor level, BlockPos pos, BlockState state, Player player, CallbackInfoReturnable<InteractionResult> cir) {
        // Runs only for a ServerPlayer and only when the returned InteractionResult passes
        // m_19077_, so a bite that eat rejected gives no water.
        if (player instanceof ServerPlayer server && cir.getReturnValue().m_19077_()) {
            ThirstEvents.hydrate(server, HydrationValues.vanillaFood("minecraft:cake"));
        }
    }
}
