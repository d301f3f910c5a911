/*
 * Sets the CauldronWaterData flag to true, the same flag WaterCauldronRemovalMixin clears. This
 * happens when a cauldron receives RAIN precipitation or a stalactite drip of fluid f_76193_ on a
 * ServerLevel, and the block at the position is of type f_152476_ once the original handler has
 * returned.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.water.CauldronWaterData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CauldronBlock.class)
public abstract class WaterEmptyCauldronMixin {
    @Inject(method = "handlePrecipitation", at = @At("RETURN"))
    private void fragile$rain(BlockState state, Level level, BlockPos pos, Biome.Precipitation rain, CallbackInfo ci) {
        // Because the check runs at RETURN, the block is read after the original handler finished.
        // The flag is set only if the block at pos is now of type f_152476_; other precipitation
        // is ignored.
        if (rain == Biome.Precipitation.RAIN && level instanceof ServerLevel server
                && level.m_8055_(pos).m_60713_(Blocks.f_152476_)) CauldronWaterData.get(server).set(pos, true);
    }

    @Inject(method = "receiveStalactiteDrip", at = @At("RETURN"))
    private void fragile$drip(BlockState state, Level level, BlockPos pos, Fluid fluid, CallbackInfo ci) {
        // Same rule for drips: only fluid f_76193_ counts, and only when the block at pos is of
        // type f_152476_ after the original handler ran.
        if (fluid == Fluids.f_76193_ && level instanceof ServerLevel server
                && level.m_8055_(pos).m_60713_(Blocks.f_152476_)) CauldronWaterData.get(server).set(pos, true);
    }
}
