/*
 * Slows the server to the target rate from DebugSettings. Each tick's start time is recorded at
 * START, and at END the thread parks for whatever remains of the target tick length. Logging out
 * also removes the player from the hitbox viewers in DebugSettings.
 */
package com.jalnedor.fragile.debug;

import java.util.concurrent.locks.LockSupport;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DebugEvents {
    private DebugEvents() {
    }

    private static long serverTickStartedNanos;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            serverTickStartedNanos = System.nanoTime();
            return;
        }

        float targetTps = DebugSettings.getTargetTps();
        // At 20 or above no pacing happens, because the setting never goes above 20.
        if (targetTps >= 19.999F) {
            return;
        }

        // For example, at 10 TPS the target is 100,000,000 ns. If the tick took 30 ms, the thread
        // parks for the remaining 70 ms.
        long targetTickNanos = (long) (1_000_000_000.0D / targetTps);
        long elapsed = System.nanoTime() - serverTickStartedNanos;
        long remaining = targetTickNanos - elapsed;
        // A tick that overran its target gets no wait, and the overrun is not carried over to
        // later ticks.
        if (remaining > 0L) {
            LockSupport.parkNanos(remaining);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        DebugSettings.setHitboxDebugEnabled(event.getEntity().m_20148_(), false);
    }
}
