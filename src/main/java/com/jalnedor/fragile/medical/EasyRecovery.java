/*
 * Slowly heals a player on Easy difficulty after a spell without damage; tick must run each server
 * tick, and onDamage resets both counters.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.network.BodyHealthSync;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;

public final class EasyRecovery {
	private static final String QUIET = "FragileEasyQuietTicks", PULSE = "FragileEasyRecoveryTicks";
	private EasyRecovery() {}

	public static void onDamage(Player player) {
		player.getPersistentData().m_128405_(QUIET, 0);
		player.getPersistentData().m_128405_(PULSE, 0);
	}

	public static void tick(ServerPlayer player) {
		if (player.m_9236_().m_46791_() != Difficulty.EASY || !player.m_6084_()
				|| player.m_7500_() || player.m_5833_()) {
			// Any other difficulty or unsuitable player state clears the counters, so recovery
			// restarts from the full wait.
			onDamage(player);
			return;
		}
		CompoundTag data = player.getPersistentData();
		int quiet = data.m_128451_(QUIET);
		if (quiet < 200) {
			data.m_128405_(QUIET, quiet + 1);
			data.m_128405_(PULSE, 0);
			return;
		}
		for (BodyPart part : BodyPart.values()) {
			if (BodyInjuryState.bleeding(player, part) == BleedingState.HEAVY_BLEED) {
				data.m_128405_(PULSE, 0);
				return;
			}
		}
		if (!BodyHealingSystem.hasHealableDamage(player)) {
			data.m_128405_(PULSE, 0);
			return;
		}
		// After a reset, quiet reaches 200 on tick 200 and pulse counts from tick 201, so the
		// first 1-point heal lands on tick 260 and repeats every 60 ticks; heavy bleeding or
		// nothing to heal resets pulse.
		int pulse = data.m_128451_(PULSE) + 1;
		if (pulse < 60) {
			data.m_128405_(PULSE, pulse);
			return;
		}
		data.m_128405_(PULSE, 0);
		if (BodyHealingSystem.healBodyPool(player, 1F).totalHealed() > 0F) {
			BodyHealthSync.send(player);
		}
	}
}
