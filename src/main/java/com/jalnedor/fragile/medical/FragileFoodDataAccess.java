/*
 * Declares a single setter that associates a Player owner with the implementing object.
 */
package com.jalnedor.fragile.medical;

import net.minecraft.world.entity.player.Player;

public interface FragileFoodDataAccess {
    void fragile$setOwner(Player player);
}
