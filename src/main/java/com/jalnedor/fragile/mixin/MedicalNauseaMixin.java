/*
 * Wraps every level render with MedicalSymptomCamera calls: begin runs at the head of renderLevel
 * and end runs when it returns, so each begin is paired with an end once the world has been drawn.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.client.MedicalSymptomCamera;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class MedicalNauseaMixin {
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void fragile$beginNausea(CallbackInfo ci) {
        MedicalSymptomCamera.beginWorldRender();
    }

    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void fragile$endNausea(CallbackInfo ci) {
        // A RETURN injection does not run if renderLevel throws, and in that case end is skipped
        // for that frame.
        MedicalSymptomCamera.endWorldRender();
    }
}
