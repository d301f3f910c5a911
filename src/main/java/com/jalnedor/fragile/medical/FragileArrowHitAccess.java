/*
 * Declares per-target methods an arrow can implement to set, peek, consume and clear a BodyHit and
 * to mark, query and clear whether its body damage was handled.
 */
package com.jalnedor.fragile.medical;

import net.minecraft.world.entity.player.Player;

/** Body hit data carried by an arrow. */
public interface FragileArrowHitAccess {
	void fragile$setBodyHit(Player target, BodyHit hit);
	BodyHit fragile$peekBodyHit(Player target);
	BodyHit fragile$consumeBodyHit(Player target);
	void fragile$clearBodyHit();
	void fragile$markBodyDamageHandled(Player target);
	boolean fragile$wasBodyDamageHandled(Player target);
	void fragile$clearBodyDamageHandled();
}
