/*
 * Holds, per player UUID, the most recently rendered rig pose stamped with System.nanoTime at
 * capture, and returns it only while it is at most 750 ms old.
 */
package com.jalnedor.fragile.medical;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Client-side cache of the last rendered per-part pose of each player.
 */
public final class RenderPoseCache {
	public record RenderedPartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
	}

	public record RenderedRigPose(
			RenderedPartPose head,
			RenderedPartPose body,
			RenderedPartPose rightArm,
			RenderedPartPose leftArm,
			RenderedPartPose rightLeg,
			RenderedPartPose leftLeg,
			long capturedAtNanos) {
		/**
		 * capture calls this, so any capturedAtNanos the caller set is overwritten.
		 */
		public RenderedRigPose withCapturedAt(long nanos) {
			return new RenderedRigPose(head, body, rightArm, leftArm, rightLeg, leftLeg, nanos);
		}
	}

	/**
	 * 750,000,000 ns is 0.75 s.
	 */
	private static final long MAX_AGE_NANOS = 750_000_000L;
	// Per-player concurrent map; entries go stale after MAX_AGE_NANOS.
	private static final Map<UUID, RenderedRigPose> CACHE = new ConcurrentHashMap<>();

	private RenderPoseCache() {
	}

	public static void clear(Player player) {
		if (player == null) return;
		CACHE.remove(player.m_20148_());
	}

	public static void capture(Player player, RenderedRigPose pose) {
		if (player == null || pose == null) return;
		CACHE.put(player.m_20148_(), pose.withCapturedAt(System.nanoTime()));
	}

	public static Optional<RenderedRigPose> getFresh(Player player) {
		if (player == null) return Optional.empty();
		RenderedRigPose pose = CACHE.get(player.m_20148_());
		if (pose == null) return Optional.empty();
		// The nanoTime difference stays correct across counter wraparound. For example, a read 800
		// ms after capture gives 800,000,000 > 750,000,000, so the entry is evicted; remove(key,
		// pose) leaves a newer capture alone.
		if (System.nanoTime() - pose.capturedAtNanos() > MAX_AGE_NANOS) {
			CACHE.remove(player.m_20148_(), pose);
			return Optional.empty();
		}
		return Optional.of(pose);
	}
}
