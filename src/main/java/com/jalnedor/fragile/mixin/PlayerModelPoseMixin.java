/*
 * Snapshots the player model's pose after each vanilla animation setup into RenderPoseCache, keyed
 * by player. For player entities it copies six model parts into RenderedPartPose records and
 * stores them with capture. While a container screen is open it clears that player's cached pose
 * instead. It also ignores zero-age setups once the player is older than one tick. The class
 * extends HumanoidModel so the hook can read the inherited part fields.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.RenderPoseCache;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public abstract class PlayerModelPoseMixin<T extends LivingEntity> extends HumanoidModel<T> {
    protected PlayerModelPoseMixin(ModelPart root) {
        super(root);
    }

    /**
     * Injected at the tail, so the part values read are the final ones that vanilla setupAnim left
     * on the model.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void fragile$captureVanillaPose(T entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof Player player)) {
            return;
        }
        // While a container screen is open, drop the cached pose instead of
        // capturing the character preview.
        if (Minecraft.m_91087_().f_91080_ instanceof AbstractContainerScreen) {
            RenderPoseCache.clear(player);
            return;
        }
        // Skip setups with zero age once the player has existed for more than a tick.
        if (ageInTicks == 0.0F && player.f_19797_ > 1) {
            return;
        }
        // The six parts are passed in field order, with 0L as the final component.
        RenderPoseCache.capture(player, new RenderPoseCache.RenderedRigPose(
                fragile$part(f_102808_), fragile$part(f_102810_),
                fragile$part(f_102811_), fragile$part(f_102812_),
                fragile$part(f_102813_), fragile$part(f_102814_),
                0L));
    }

    private static RenderPoseCache.RenderedPartPose fragile$part(ModelPart part) {
        // Copies six float values out of the part, so the record is a snapshot that later setups
        // on the live ModelPart cannot change.
        return new RenderPoseCache.RenderedPartPose(part.f_104200_, part.f_104201_,
                part.f_104202_, part.f_104203_, part.f_104204_, part.f_104205_);
    }
}
