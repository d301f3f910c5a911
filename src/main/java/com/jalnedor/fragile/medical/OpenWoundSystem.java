/*
 * Runs per-player open-wound logic on the server. tick shortens each non-bleeding part's timer and
 * may reopen wounds after sustained sprinting, while onLanding rolls a fall-based chance. Both
 * paths share attemptActivityRebleed, which rolls once per open-wound part, and both push changes
 * through BodyInjurySync. A per-UUID sprint counter is the only runtime state, and clearRuntime
 * drops a player's entry.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.debug.DebugSettings;
import com.jalnedor.fragile.network.BodyInjurySync;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

/**
 * Counts down each body part's open-wound timer every tick while that part does not bleed; a
 * bleeding part holds its timer. While a wound is open, sprinting or landing can reopen it as light
 * bleeding.
 */
public final class OpenWoundSystem {
    private static final float SPRINT_REBLEED_CHANCE = 0.10F;
    /**
     * 100 ticks is five seconds at 20 ticks per second, which matches the "5s sprint" reason text.
     */
    private static final int SPRINT_CHECK_TICKS = 100;

    /**
     * Counts, per player UUID, consecutive ticks with an active wound and m_20142_ true. Entries
     * persist until clearRuntime removes them.
     */
    private static final Map<UUID, Integer> SPRINT_TICKS = new HashMap<>();

    private OpenWoundSystem() {
    }

    public static void tick(ServerPlayer player) {
        BodyInjuryState.ensureInitialized(player);
        boolean active = false;
        boolean immediateChange = false;

        for (BodyPart part : BodyPart.values()) {
            int ticks = BodyInjuryState.openWoundTicks(player, part);
            if (ticks <= 0) {
                continue;
            }
            // A bleeding part keeps its timer frozen but still counts as active, so sprint checks
            // and periodic syncs continue.
            if (BodyInjuryState.bleeding(player, part) != BleedingState.NONE) {
                active = true;
                continue;
            }

            // Caps the timer at compressionWoundDuration, then decrements it and floors it at 0.
            // With 300 ticks left and a duration of 200, it becomes 199.
            int remaining = Math.max(0, Math.min(ticks, BodyInjuryState.compressionWoundDuration(player)) - 1);
            BodyInjuryState.setOpenWoundTicks(player, part, remaining);
            if (remaining == 0) {
                immediateChange = true;
            } else {
                active = true;
            }
        }

        int sprintTicks = SPRINT_TICKS.getOrDefault(player.m_20148_(), 0);
        // No active wound, or m_20142_ false, resets the counter. Only an unbroken 100-tick run
        // triggers a roll.
        if (!active || !player.m_20142_()) {
            sprintTicks = 0;
        } else if (++sprintTicks >= SPRINT_CHECK_TICKS) {
            sprintTicks = 0;
            if (attemptActivityRebleed(player, SPRINT_REBLEED_CHANCE, "5s sprint")) {
                immediateChange = true;
            }
        }
        SPRINT_TICKS.put(player.m_20148_(), sprintTicks);

        // Syncs at once when a timer reached 0 or a rebleed happened. Otherwise it syncs whenever
        // f_19797_ is a multiple of 20 while any wound is active.
        if (immediateChange || (active && player.f_19797_ % 20 == 0)) {
            BodyInjurySync.send(player);
        }
    }

    public static void onLanding(ServerPlayer player, float fallDistance) {
        float chance;
        // A 5-block fall rolls at 40%, 3 blocks at 15% and 0.5 blocks at 5%. Zero, negative and
        // NaN distances skip the roll because every comparison fails.
        if (fallDistance >= 4.0F) {
            chance = 0.40F;
        } else if (fallDistance >= 2.0F) {
            chance = 0.15F;
        } else if (fallDistance > 0.0F) {
            chance = 0.05F;
        } else {
            return;
        }

        if (attemptActivityRebleed(player, chance, String.format("landing %.2f blocks", fallDistance))) {
            BodyInjurySync.send(player);
        }
    }

    public static void clearRuntime(ServerPlayer player) {
        SPRINT_TICKS.remove(player.m_20148_());
    }

    private static boolean attemptActivityRebleed(ServerPlayer player, float chance, String reason) {
        boolean rebleed = false;
        float clampedChance = Mth.m_14036_(chance, 0.0F, 1.0F);

        for (BodyPart part : BodyPart.values()) {
            // Heavy bleeding is skipped, so a rebleed never downgrades it. A part that is already
            // light-bleeding is still rolled and can have its duration reset.
            if (!BodyInjuryState.hasOpenWound(player, part)
                    || BodyInjuryState.bleeding(player, part) == BleedingState.HEAVY_BLEED) {
                continue;
            }

            float roll = player.m_217043_().m_188501_();
            if (roll < clampedChance) {
                BodyInjuryState.setBleeding(player, part, BleedingState.LIGHT_BLEED);
                BodyInjuryState.resetLightBleedDuration(player, part);
                rebleed = true;
                debug(player, part, String.format("§cOPEN_WOUND rebleed §7(%s, %.0f%%, roll %.3f)",
                        reason, clampedChance * 100.0F, roll));
            } else if (DebugSettings.isInjuryDebugEnabled()) {
                debug(player, part, String.format("§7OPEN_WOUND held §8(%s, %.0f%%, roll %.3f)",
                        reason, clampedChance * 100.0F, roll));
            }
        }

        return rebleed;
    }

    private static void debug(ServerPlayer player, BodyPart part, String message) {
        if (!DebugSettings.isInjuryDebugEnabled()) {
            return;
        }
        player.m_213846_(Component.m_237113_("§6[Fragile Open Wound] §f" + part.id() + " §7| " + message));
    }

}
