/*
 * Clears the CauldronWaterData flag for a position when a chunk replaces a block of type f_152476_
 * with a different block on a ServerLevel.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.water.CauldronWaterData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelChunk.class)
public abstract class WaterCauldronRemovalMixin {
    @Shadow public abstract Level m_62953_();

    @Inject(method = "setBlockState", at = @At("RETURN"))
    private void fragile$clear(BlockPos pos, BlockState state, boolean moving, CallbackInfoReturnable<BlockState> cir) {
        // The value returned from setBlockState is the old state. It is checked for null before
        // use.
        BlockState old = cir.getReturnValue();
        // The flag is cleared only when the type actually changes away from f_152476_. Replacing
        // it with another f_152476_ state keeps the flag, and client-side levels are skipped.
        if (old != null && old.m_60713_(Blocks.f_152476_) && !state.m_60713_(Blocks.f_152476_)
                && m_62953_() instanceof ServerLevel server) CauldronWaterData.get(server).set(pos, false);
    }
}
