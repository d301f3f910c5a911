/*
 * Applies body-part tracing to TACZ kinetic bullets in onHitEntity. The hit result arrives as a
 * plain Object and is cast to EntityHitResult to get the victim. For players, the head injection
 * cancels the hit when GunShotBridge.trace finds nothing between start and end, and the headshot
 * redirect replaces the result's flag with whether the trace lands on the head. The attack
 * redirect then runs the original tacAttackEntity inside GunShotBridge.scoped.
 */
package com.jalnedor.fragile.mixin.compat;

import com.jalnedor.fragile.compat.guns.GunShotBridge;
import com.jalnedor.fragile.compat.guns.OptionalGunMethods;
import com.jalnedor.fragile.medical.BodyHit;
import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.apache.commons.lang3.tuple.Pair;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.tacz.guns.entity.EntityKineticBullet", remap = false)
public abstract class TaczBulletMixin {
    @Inject(method = "onHitEntity", at = @At("HEAD"), cancellable = true)
    private void fragile$rejectGap(@Coerce Object result, Vec3 start, Vec3 end, CallbackInfo ci) {
        Entity victim = ((EntityHitResult) result).m_82443_();
        if (victim instanceof Player && GunShotBridge.trace(victim, start, end, (Entity) (Object) this) == null) ci.cancel();
    }

    @Redirect(method = "onHitEntity", at = @At(value = "INVOKE", target = "Lcom/tacz/guns/util/TacHitResult;isHeadshot()Z"))
    private boolean fragile$headshot(@Coerce Object result, @Coerce Object hitCone, Vec3 start, Vec3 end) {
        Entity victim = ((EntityHitResult) result).m_82443_();
        // Non-players keep the result's own isHeadshot value, read by name.
        if (!(victim instanceof Player)) return (Boolean) OptionalGunMethods.call(result, "isHeadshot");
        BodyHit hit = GunShotBridge.trace(victim, start, end, (Entity) (Object) this);
        // No headshot setting is consulted here, unlike the scguns mixins.
        return hit != null && hit.bodyPart() == BodyPart.HEAD;
    }

    @Redirect(method = "onHitEntity", at = @At(value = "INVOKE", target = "Lcom/tacz/guns/entity/EntityKineticBullet;tacAttackEntity(Lcom/tacz/guns/entity/EntityKineticBullet$MaybeMultipartEntity;FLorg/apache/commons/lang3/tuple/Pair;)V"))
    private void fragile$damage(@Coerce Object bullet, @Coerce Object target, float amount, Pair<DamageSource, DamageSource> source, @Coerce Object result, Vec3 start, Vec3 end) {
        // The traced entity is the target's hitPart rather than the hit result's entity used by
        // the two injections above.
        Entity victim = (Entity) OptionalGunMethods.call(target, "hitPart");
        // Both damage sources of the pair are handed to scoped, and its callback runs the original
        // attack with the same target, amount and pair, returning false afterwards.
        GunShotBridge.scoped("tacz", false, victim, GunShotBridge.trace(victim, start, end, (Entity) bullet),
                new DamageSource[]{source.getLeft(), source.getRight()}, () -> {
                    OptionalGunMethods.call(bullet, "tacAttackEntity", target, amount, source);
                    return false;
                });
    }
}
