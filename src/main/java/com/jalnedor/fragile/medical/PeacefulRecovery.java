/*
 * On peaceful difficulty, each call clears bleeding, open wounds and fractures from every body
 * part of a living player, and sends one injury sync only when at least one part was cleared.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.network.BodyInjurySync;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;

public final class PeacefulRecovery {
	private PeacefulRecovery() {}

	public static void tick(ServerPlayer player) {
		if (!player.m_6084_() || player.m_9236_().m_46791_() != Difficulty.PEACEFUL) return;
		boolean changed = false;
		for (BodyPart part : BodyPart.values()) {
			if (BodyInjuryState.bleeding(player, part) != BleedingState.NONE
					|| BodyInjuryState.hasOpenWound(player, part)
					|| BodyInjuryState.fractured(player, part)) {
				BodyInjuryState.clearPart(player, part);
				changed = true;
			}
		}
		if (changed) BodyInjurySync.send(player);
	}
}
