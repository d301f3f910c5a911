/*
 * Cancels the start of a jump for a server player who is currently being treated. Other living
 * entities, and players not being treated, jump as normal.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.MedicalUseController;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class MedicalJumpMixin {
    @Inject(method = "jumpFromGround", at = @At("HEAD"), cancellable = true)
    private void fragile$noTreatmentJump(CallbackInfo ci) {
        // Client-side player entities are not ServerPlayer, so this cancel only applies to the
        // server's copy of the player.
        if (((Object) this) instanceof ServerPlayer player && MedicalUseController.isTreating(player)) {
            ci.cancel();
        }
    }
}
