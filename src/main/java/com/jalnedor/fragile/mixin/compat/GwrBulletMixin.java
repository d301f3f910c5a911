/*
 * Makes Guns Without Roses bullets use the traced body part of a player for both the headshot
 * check and the damage call. hasHeadshot is overridden for players only, and the hurt call in the
 * hit handler is passed to GunShotBridge.damage together with GunShotBridge.projectileHit for this
 * bullet and its target.
 */
package com.jalnedor.fragile.mixin.compat;

import com.jalnedor.fragile.compat.guns.GunShotBridge;
import com.jalnedor.fragile.medical.BodyHit;
import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "lykrast.gunswithoutroses.entity.BulletEntity", remap = false)
public abstract class GwrBulletMixin {
    /**
     * Per-bullet headshot multiplier read from the target class; a value of 1.0 or less disables
     * headshots in the override below.
     */
    @Shadow protected double headshotMult;

    @Inject(method = "hasHeadshot", at = @At("HEAD"), cancellable = true)
    private void fragile$headshot(Entity target, CallbackInfoReturnable<Boolean> cir) {
        if (!(target instanceof Player)) return;
        BodyHit hit = GunShotBridge.projectileHit((Entity) (Object) this, target);
        // Setting the return value ends hasHeadshot early: headshotMult 1.5 with a HEAD hit gives
        // true, while a null hit or any other part gives false.
        cir.setReturnValue(headshotMult > 1.0 && hit != null && hit.bodyPart() == BodyPart.HEAD);
    }

    /**
     * Two method names are listed so the redirect matches whichever one the loaded class has.
     */
    @Redirect(method = {"onHitEntity", "m_5790_"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", remap = true))
    private boolean fragile$damage(Entity target, DamageSource source, float amount) {
        return GunShotBridge.damage("gunswithoutroses", false, target, GunShotBridge.projectileHit((Entity) (Object) this, target), source, amount);
    }
}
