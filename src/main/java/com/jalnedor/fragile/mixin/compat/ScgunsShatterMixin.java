/*
 * Carries the traced body-part hit of each shatter-round shrapnel ray down to the hurt call made
 * by damageEntityWithShrapnel. The ray redirect traces the segment, stores the hit and victim in
 * two instance fields and invokes damageEntityWithShrapnel itself. While that call runs, the hurt
 * redirect reads the fields and hands the hit to GunShotBridge.damage.
 */
package com.jalnedor.fragile.mixin.compat;

import com.jalnedor.fragile.compat.guns.GunShotBridge;
import com.jalnedor.fragile.compat.guns.OptionalGunMethods;
import com.jalnedor.fragile.medical.BodyHit;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "top.ribs.scguns.entity.projectile.ShatterRoundProjectileEntity", remap = false)
public abstract class ScgunsShatterMixin {
    /**
     * Set only while fragile$ray runs damageEntityWithShrapnel; afterwards both fields return to
     * the values saved on entry, which start as null.
     */
    @Unique private BodyHit fragile$shrapnelHit;
    @Unique private Entity fragile$shrapnelVictim;

    @Redirect(method = "traceShrapnelRay", at = @At(value = "INVOKE", target = "Ltop/ribs/scguns/entity/projectile/ShatterRoundProjectileEntity;damageEntityWithShrapnel(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/Vec3;F)V"))
    private void fragile$ray(@Coerce Object projectile, Entity victim, Vec3 impact, float damage, Vec3 start, Vec3 end, float remaining, int bounces) {
        BodyHit hit = GunShotBridge.trace(victim, start, end, (Entity) projectile);
        // A player with no traced body part skips the shrapnel damage for this ray entirely;
        // non-players are damaged even with a null hit.
        if (victim instanceof Player && hit == null) return;
        // Hand the traced hit to the nested hurt redirect, restoring the outer state afterwards.
        BodyHit previousHit = fragile$shrapnelHit;
        Entity previousVictim = fragile$shrapnelVictim;
        fragile$shrapnelHit = hit;
        fragile$shrapnelVictim = victim;
        try {
            // The method runs here by name, and its inner hurt call, redirected below, sees the
            // fields set just above.
            OptionalGunMethods.call(projectile, "damageEntityWithShrapnel", victim, impact, damage);
        } finally {
            // Restoring in finally keeps an exception or a nested ray from leaving one victim's
            // hit attached to a later hurt call.
            fragile$shrapnelHit = previousHit;
            fragile$shrapnelVictim = previousVictim;
        }
    }

    @Redirect(method = "damageEntityWithShrapnel", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", remap = true))
    private boolean fragile$damage(Entity victim, DamageSource source, float amount) {
        // A hurt call on any entity other than the stored victim gets a null hit instead of the
        // ray's trace.
        return GunShotBridge.damage("scguns", true, victim,
                victim == fragile$shrapnelVictim ? fragile$shrapnelHit : null, source, amount);
    }
}
