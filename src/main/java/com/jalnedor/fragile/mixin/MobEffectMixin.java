/*
 * Redirects two vanilla effect ticks for server players to the mod's health handling and skips
 * vanilla for both. The effect in f_19605_ calls m_5634_ with a fixed 1.0. Poison ticks through
 * VanillaEffectBridge, gated on body-equivalent health. All other effects, and all non-player
 * entities, keep vanilla behaviour.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.VanillaEffectBridge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MobEffect.class)
public abstract class MobEffectMixin {
    @Inject(method = "applyEffectTick", at = @At("HEAD"), cancellable = true)
    private void fragile$bridgeHealthEffects(LivingEntity entity, int amplifier, CallbackInfo ci) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        MobEffect self = (MobEffect) (Object) this;
        if (self == MobEffects.f_19605_) {
            // The amount is fixed at 1.0 and does not use amplifier.
            player.m_5634_(1.0F);
            ci.cancel();
        } else if (self == MobEffects.f_19614_) {
            // Poison only ticks while the player's equivalent health is above one point.
            if (BodyHealth.equivalentVanillaHealth(player) > 1.0001F) {
                // The 1.0001 margin means equivalent health of 1.0, or 1.00005, gets no tick,
                // while 1.5 gets one.
                VanillaEffectBridge.applyPoisonTick(player);
            }
            // Cancelled even when the health gate fails, so vanilla poison damage never runs for
            // server players.
            ci.cancel();
        }
    }
}
