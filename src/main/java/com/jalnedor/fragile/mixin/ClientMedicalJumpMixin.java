/*
 * Cancels jumpFromGround at its start only when the entity is the same object as
 * Minecraft.m_91087_().f_91074_ and ClientMedicalUseController.isActive() is true; every other
 * entity jumps normally.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.client.ClientMedicalUseController;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class ClientMedicalJumpMixin {
    @Inject(method = "jumpFromGround", at = @At("HEAD"), cancellable = true)
    private void fragile$noLocalTreatmentJump(CallbackInfo ci) {
        if ((Object)this == Minecraft.m_91087_().f_91074_ && ClientMedicalUseController.isActive()) {
            ci.cancel();
        }
    }
}
