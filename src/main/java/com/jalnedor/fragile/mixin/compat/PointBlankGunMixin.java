/*
 * Hooks the damage routine of Point Blank's hurting item so player victims are hurt by the body
 * part GunShotBridge.hitScan finds from the shooter, bullet and impact point. A head injection
 * first returns zero damage for a non-explosive shot whose scan finds no body part. Inside
 * hurtEntity, the headshot test and the Entity.hurt call are both redirected, and each runs its
 * own hit scan.
 */
package com.jalnedor.fragile.mixin.compat;

import com.jalnedor.fragile.compat.guns.GunShotBridge;
import com.jalnedor.fragile.compat.guns.OptionalGunMethods;
import com.jalnedor.fragile.medical.BodyHit;
import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.vicmatskiv.pointblank.item.HurtingItem", remap = false)
public abstract class PointBlankGunMixin {
    @Inject(method = "hurtEntity", at = @At("HEAD"), cancellable = true)
    private void fragile$rejectGap(LivingEntity shooter, EntityHitResult hit, Entity bullet, ItemStack stack, CallbackInfoReturnable<Float> cir) {
        // Only applies when the hit entity is a player and the item's getExplosion call returns
        // null, so explosive rounds keep their original path; returning 0F ends hurtEntity before
        // any of its body runs.
        if (hit.m_82443_() instanceof Player && OptionalGunMethods.call(this, "getExplosion") == null && GunShotBridge.hitScan(hit.m_82443_(), shooter, bullet, hit.m_82450_()) == null) {
            cir.setReturnValue(0F);
        }
    }

    @Redirect(method = "hurtEntity", at = @At(value = "INVOKE", target = "Lcom/vicmatskiv/pointblank/util/HitScan;isHeadshot(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/phys/Vec3;)Z"))
    private boolean fragile$headshot(LivingEntity victim, Vec3 impact, LivingEntity shooter, EntityHitResult hit, Entity bullet, ItemStack stack) {
        if (victim instanceof Player) {
            BodyHit body = GunShotBridge.hitScan(victim, shooter, bullet, impact);
            // A null scan or any part other than HEAD counts as no headshot.
            return body != null && body.bodyPart() == BodyPart.HEAD;
        }
        // Non-player victims get the original HitScan.isHeadshot result, looked up by name through
        // this class's loader.
        return (Boolean) OptionalGunMethods.callStatic(getClass().getClassLoader(), "com.vicmatskiv.pointblank.util.HitScan", "isHeadshot", victim, impact);
    }

    @Redirect(method = "hurtEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", remap = true))
    private boolean fragile$damage(Entity victim, DamageSource source, float amount, LivingEntity shooter, EntityHitResult hit, Entity bullet, ItemStack stack) {
        // The impact point is the hit result's location, the same value the gap check above scans
        // with.
        return GunShotBridge.damage("pointblank", false, victim, GunShotBridge.hitScan(victim, shooter, bullet, hit.m_82450_()), source, amount);
    }
}
