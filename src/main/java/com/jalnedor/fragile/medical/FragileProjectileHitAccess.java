/*
 * Declares set, peek and clear operations for a BodyHit kept together with a shooting Player on
 * the implementing object.
 */
package com.jalnedor.fragile.medical;

import net.minecraft.world.entity.player.Player;

public interface FragileProjectileHitAccess {
    void fragile$setProjectileBodyHit(Player shooter, BodyHit hit);
    BodyHit fragile$peekProjectileBodyHit(Player shooter);
    void fragile$clearProjectileBodyHit();
}
