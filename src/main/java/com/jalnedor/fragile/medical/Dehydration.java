/*
 * Handles periodic damage from dehydration. While a player has no thirst left, it counts ticks in
 * the player's persistent data and every 80 ticks deals 1.0 damage through a custom source, if
 * difficulty health floors allow. Any failed precondition removes the timer, so counting starts
 * over. A thread-local flag is true only during that hurt call, so other handlers can tell this
 * damage apart.
 */
package com.jalnedor.fragile.medical;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.player.Player;

public final class Dehydration {
    // Per-thread marker that distinguishes the periodic dehydration damage from other damage.
    private static final ThreadLocal<Boolean> DAMAGE_ACTIVE = ThreadLocal.withInitial(() -> false);

    public static boolean isDamageActive() {
        return DAMAGE_ACTIVE.get();
    }

    private Dehydration() {
    }

    private static final String TIMER = "FragileDehydrationTicks";
    /**
     * 80 ticks, or 4 seconds at 20 ticks per second.
     */
    public static final int INTERVAL = 80;

    /**
     * Peaceful never damages. Easy damages only above 10 equivalent health, and normal only above
     * 1. Hard has no floor. For example, easy at exactly 10.0 returns false.
     */
    public static boolean canDamage(Difficulty difficulty, float vanillaEquivalentHp) {
        return difficulty != Difficulty.PEACEFUL
            && (difficulty != Difficulty.EASY || vanillaEquivalentHp > 10.0001F)
            && (difficulty != Difficulty.NORMAL || vanillaEquivalentHp > 1.0001F);
    }

    public static void tick(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!player.m_6084_() || player.m_7500_() || player.m_5833_()
            || player.m_9236_().m_46791_() == Difficulty.PEACEFUL
            || ThirstState.get(player) > 0.0F) {
            data.m_128473_(TIMER);
            return;
        }
        // The stored value is clamped to [0, 79] and then incremented: 79 becomes 80 and fires,
        // and a corrupted 500 also becomes 80.
        int elapsed = Math.max(0, Math.min(INTERVAL - 1, data.m_128451_(TIMER))) + 1;
        if (elapsed < INTERVAL) {
            data.m_128405_(TIMER, elapsed);
            return;
        }
        // The timer resets to 0 even when canDamage refuses, so the next check comes another 80
        // ticks later.
        data.m_128405_(TIMER, 0);
        if (!canDamage(player.m_9236_().m_46791_(),
            BodyHealth.equivalentVanillaHealth(player))) {
            return;
        }
        // The anonymous source reports one extra tag on top of whatever its base damage type
        // reports.
        DamageSource source = new DamageSource(player.m_269291_().m_269064_().m_269150_()) {
            @Override
            public boolean m_269533_(TagKey<DamageType> damageTag) {
                return damageTag == DamageTypeTags.f_273918_
                    || super.m_269533_(damageTag);
            }
        };
        // The finally block clears the flag even if the hurt call throws.
        DAMAGE_ACTIVE.set(true);
        try {
            player.m_6469_(source, 1.0F);
        } finally {
            DAMAGE_ACTIVE.set(false);
        }
    }

    public static void reset(Player player) {
        player.getPersistentData().m_128473_(TIMER);
    }
}
