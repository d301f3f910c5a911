/*
 * Gives each projectile room for one BodyHit, tagged with the id of the player it was computed
 * for. Set records both values. Peek returns the hit only for a player with that same id. Clear
 * wipes both. Passing a null player or a null hit to set clears as well, so the id and the hit are
 * always set or cleared together.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.medical.BodyHit;
import com.jalnedor.fragile.medical.FragileProjectileHitAccess;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(Projectile.class)
public abstract class ProjectileMixin implements FragileProjectileHitAccess {
    /**
     * Null exactly when the hit field is null; the two together mean that no hit is stored.
     */
    @Unique
    private UUID fragile$projectileBodyPlayerId;

    @Unique
    private BodyHit fragile$projectileBodyHit;

    @Override
    public void fragile$setProjectileBodyHit(Player player, BodyHit hit) {
        // A null input clears the stored pair instead of leaving a stale hit for an earlier
        // player.
        if (player == null || hit == null) {
            fragile$clearProjectileBodyHit();
            return;
        }
        this.fragile$projectileBodyPlayerId = player.m_20148_();
        this.fragile$projectileBodyHit = hit;
    }

    @Override
    public BodyHit fragile$peekProjectileBodyHit(Player player) {
        if (player == null || this.fragile$projectileBodyHit == null || this.fragile$projectileBodyPlayerId == null) {
            return null;
        }
        // Matching is by id, not by object, so a different Player object with the same id still
        // gets the hit. A hit stored for player A and peeked with player B returns null.
        return this.fragile$projectileBodyPlayerId.equals(player.m_20148_()) ? this.fragile$projectileBodyHit : null;
    }

    @Override
    public void fragile$clearProjectileBodyHit() {
        this.fragile$projectileBodyPlayerId = null;
        this.fragile$projectileBodyHit = null;
    }
}
