/*
 * Routes bullet hits from the listed projectile classes through the body-part tracer when the
 * victim is a player. At the head of onHitEntity, one injection drops the hit when
 * GunShotBridge.trace returns null for the bullet's start-to-end segment, and another replaces the
 * headshot flag with the traced result. The entity hurt call inside the same method then goes to
 * GunShotBridge.damage with a fresh trace, so each stage traces on its own and no hit is kept
 * between them.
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
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Group;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo lets the mixin load even when none of these classes exist, and remap false keeps the
 * target and method names as written; only the hurt targets below turn remapping back on.
 */
@Pseudo
@Mixin(targets = {
        "com.mrcrayfish.guns.entity.ProjectileEntity",
        "top.ribs.scguns.entity.projectile.ProjectileEntity",
        "top.ribs.scguns.entity.projectile.AdvancedRoundProjectileEntity",
        "top.ribs.scguns.entity.projectile.BearPackShellProjectileEntity",
        "top.ribs.scguns.entity.projectile.BeowulfProjectileEntity",
        "top.ribs.scguns.entity.projectile.BlazeRodProjectileEntity",
        "top.ribs.scguns.entity.projectile.FireRoundEntity",
        "top.ribs.scguns.entity.projectile.GibbsRoundProjectileEntity",
        "top.ribs.scguns.entity.projectile.KrahgRoundProjectileEntity",
        "top.ribs.scguns.entity.projectile.LightningProjectileEntity",
        "top.ribs.scguns.entity.projectile.MicroJetEntity",
        "top.ribs.scguns.entity.projectile.OsborneSlugProjectileEntity",
        "top.ribs.scguns.entity.projectile.PlasmaProjectileEntity",
        "top.ribs.scguns.entity.projectile.RamrodProjectileEntity",
        "top.ribs.scguns.entity.projectile.SculkCellEntity"
}, remap = false)
public abstract class CgmScgunsBulletMixin {
    @Inject(method = "onHitEntity", at = @At("HEAD"), cancellable = true)
    private void fragile$rejectGap(Entity victim, Vec3 impact, Vec3 start, Vec3 end, boolean upstreamHeadshot, CallbackInfo ci) {
        // Non-players are never cancelled here; for a player, a null trace cancels the whole
        // onHitEntity call, so none of its headshot or damage logic runs for that hit.
        if (victim instanceof Player && GunShotBridge.trace(victim, start, end, (Entity) (Object) this) == null) ci.cancel();
    }

    // Replaces the first boolean argument, the upstream headshot flag, before the method body
    // reads it; the trailing parameters are captured from the target method's own arguments.
    @ModifyVariable(method = "onHitEntity", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private boolean fragile$headshot(boolean upstreamHeadshot, Entity victim, Vec3 impact, Vec3 start, Vec3 end, boolean direct) {
        if (!(victim instanceof Player)) return upstreamHeadshot;
        BodyHit hit = GunShotBridge.trace(victim, start, end, (Entity) (Object) this);
        // For players the upstream flag is ignored: the result is true only when the trace lands
        // on the head and headshots are enabled for this bullet, so a head trace with headshots
        // disabled still yields false.
        return hit != null && hit.bodyPart() == BodyPart.HEAD && OptionalGunMethods.headshotsEnabled(this);
    }

    // require 0 lets this redirect find no Entity.hurt call, and the group with min 1 makes
    // loading fail only when neither this nor the LivingEntity variant below applies.
    @Redirect(method = "onHitEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", remap = true), require = 0)
    @Group(name = "fragile$directDamage", min = 1)
    private boolean fragile$damage(Entity victim, DamageSource source, float amount, Entity attackerParam, Vec3 impact, Vec3 start, Vec3 end, boolean direct) {
        Entity bullet = (Entity) (Object) this;
        // The source tag and the flag both follow isScguns, so a bullet for which it is false is
        // reported as cgm with the flag false.
        boolean sc = OptionalGunMethods.isScguns(bullet);
        return GunShotBridge.damage(sc ? "scguns" : "cgm", sc, victim, GunShotBridge.trace(victim, start, end, bullet), source, amount);
    }

    // Catches onHitEntity bodies that call hurt on a LivingEntity; it always tags the hit as
    // scguns without checking the bullet class.
    @Redirect(method = "onHitEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", remap = true), require = 0)
    @Group(name = "fragile$directDamage", min = 1)
    private boolean fragile$livingDamage(LivingEntity victim, DamageSource source, float amount, Entity attackerParam, Vec3 impact, Vec3 start, Vec3 end, boolean direct) {
        return GunShotBridge.damage("scguns", true, victim, GunShotBridge.trace(victim, start, end, (Entity) (Object) this), source, amount);
    }
}
