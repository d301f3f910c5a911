/*
 * Lets LocalizedArmorDurability take over armor wear when a player is hurt. When tryHandle returns
 * true, vanilla hurtArmor is skipped; otherwise vanilla wear applies as usual.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.LocalizedArmorDurability;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerArmorDurabilityMixin {
    @Inject(method = "hurtArmor", at = @At("HEAD"), cancellable = true)
    private void fragile$localizeArmorDurability(DamageSource source, float amount, CallbackInfo ci) {
        Player player = (Player) (Object) this;
        // Only the player and source are passed, so any wear tryHandle applies is worked out
        // without the damage amount.
        if (LocalizedArmorDurability.tryHandle(player, source)) {
            ci.cancel();
        }
    }
}
