/*
 * Sends each turret shrapnel ray's hurt call through GunShotBridge.damage, with the body part
 * traced along that ray's start and end points. No hit is cancelled here, so a null trace still
 * reaches GunShotBridge.damage.
 */
package com.jalnedor.fragile.mixin.compat;

import com.jalnedor.fragile.compat.guns.GunShotBridge;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "top.ribs.scguns.entity.projectile.turret.TurretProjectileEntity", remap = false)
public abstract class ScgunsTurretShrapnelMixin {
    /**
     * The start, end and damage parameters after the hurt arguments are captured from
     * traceShrapnelRay's own arguments.
     */
    @Redirect(method = "traceShrapnelRay", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", remap = true))
    private boolean fragile$damage(Entity victim, DamageSource source, float amount, Vec3 start, Vec3 end, float damage) {
        return GunShotBridge.damage("scguns", true, victim, GunShotBridge.trace(victim, start, end, (Entity) (Object) this), source, amount);
    }
}
