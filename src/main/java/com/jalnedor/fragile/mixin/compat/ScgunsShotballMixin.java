/*
 * Applies body-part tracing to player hits by scguns shotball projectiles in
 * handleEntityCollision. The collision result is taken as a plain Object, so its entity and
 * headshot flag are read by name through OptionalGunMethods.call. Three stages each compute
 * GunShotBridge.projectileHit for this projectile and the victim: a head injection that cancels
 * the collision for an untraced player, a headshot redirect and a hurt redirect.
 */
package com.jalnedor.fragile.mixin.compat;

import com.jalnedor.fragile.compat.guns.GunShotBridge;
import com.jalnedor.fragile.compat.guns.OptionalGunMethods;
import com.jalnedor.fragile.medical.BodyHit;
import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "top.ribs.scguns.entity.projectile.ShotballProjectileEntity", remap = false)
public abstract class ScgunsShotballMixin {
    @Inject(method = "handleEntityCollision", at = @At("HEAD"), cancellable = true)
    private void fragile$rejectGap(@Coerce Object result, CallbackInfo ci) {
        Entity victim = (Entity) OptionalGunMethods.call(result, "getEntity");
        // Only players can be cancelled; with a null projectileHit the whole collision handling is
        // skipped for that entity.
        if (victim instanceof Player && GunShotBridge.projectileHit((Entity) (Object) this, victim) == null) ci.cancel();
    }

    @Redirect(method = "handleEntityCollision", at = @At(value = "INVOKE", target = "Ltop/ribs/scguns/entity/projectile/ProjectileEntity$EntityResult;isHeadshot()Z"))
    private boolean fragile$headshot(@Coerce Object result) {
        Entity victim = (Entity) OptionalGunMethods.call(result, "getEntity");
        // Non-players keep the result's own headshot flag.
        if (!(victim instanceof Player)) return (Boolean) OptionalGunMethods.call(result, "isHeadshot");
        BodyHit hit = GunShotBridge.projectileHit((Entity) (Object) this, victim);
        // For players, true only when the traced part is HEAD and headshots are enabled for this
        // projectile.
        return hit != null && hit.bodyPart() == BodyPart.HEAD && OptionalGunMethods.headshotsEnabled(this);
    }

    @Redirect(method = "handleEntityCollision", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", remap = true))
    private boolean fragile$damage(Entity victim, DamageSource source, float amount) {
        return GunShotBridge.damage("scguns", true, victim, GunShotBridge.projectileHit((Entity) (Object) this, victim), source, amount);
    }
}
