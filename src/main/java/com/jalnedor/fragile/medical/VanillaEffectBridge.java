/*
 * Deals poison damage through applyPoisonTick while a per-thread depth counter is raised, so
 * isPoisonDamageContext reads true for code the damage call runs on that thread.
 */
package com.jalnedor.fragile.medical;

import net.minecraft.server.level.ServerPlayer;

/** Applies poison ticks as magic damage and marks them so damage handlers can recognize the context. */
public final class VanillaEffectBridge {
    /**
     * A counter rather than a flag, so nested applyPoisonTick calls keep the context set until the
     * outermost one finishes.
     */
    private static final ThreadLocal<Integer> POISON_DEPTH =
        ThreadLocal.withInitial(() -> 0);

    private VanillaEffectBridge() {
    }

    public static boolean isPoisonDamageContext() {
        return POISON_DEPTH.get() > 0;
    }

    public static void applyPoisonTick(ServerPlayer player) {
        POISON_DEPTH.set(POISON_DEPTH.get() + 1);
        try {
            player.m_6469_(player.m_269291_().m_269425_(), 1.0F);
        } finally {
            // The finally block restores the depth even if damage throws. For example, depth 2
            // drops to 1 and stays set, while depth 1 drops to 0 and the value is removed from the
            // thread.
            int next = Math.max(0, POISON_DEPTH.get() - 1);
            if (next == 0) {
                POISON_DEPTH.remove();
            } else {
                POISON_DEPTH.set(next);
            }
        }
    }
}
