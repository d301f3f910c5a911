/*
 * Runs the per-tick bleeding for a server player. Each bleeding body part counts down to its next
 * pulse, and light bleeds also count down toward clotting. The pulses due this tick are summed
 * into one blood-loss amount, which BodyDamageSystem spreads across the parts. When total body
 * health ends at or below BLACKOUT_EPSILON, the player is sent through a large damage call while
 * the thread-local flag is set.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.debug.DebugSettings;
import com.jalnedor.fragile.network.BodyHealthSync;
import com.jalnedor.fragile.network.BodyInjurySync;

import java.util.EnumMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class BloodLossSystem {
    /**
     * Base amount per pulse, before the BLEED_DAMAGE config multiplier; two pulses at a multiplier
     * of 1.0 give 0.60.
     */
    public static final float BLEED_PULSE_DAMAGE = 0.30F;

    // Set while the fatal damage below is being applied, so other handlers can recognise it.
    private static final ThreadLocal<Boolean> VANILLA_FATAL_BRIDGE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private BloodLossSystem() {
    }

    /**
     * Reads the flag for the calling thread only, so it is true just inside
     * triggerVanillaFatalPipeline's damage call on that thread.
     */
    public static boolean isVanillaFatalBridgeActive() {
        return VANILLA_FATAL_BRIDGE.get();
    }

    public static void tick(ServerPlayer player) {
        BodyInjuryState.ensureInitialized(player);

        int pulseBitmask = 0;
        int totalPulses = 0;
        boolean changed = false;
        boolean hasLightBleed = false;

        for (BodyPart part : BodyPart.values()) {
            BleedingState state = BodyInjuryState.bleeding(player, part);
            if (state == BleedingState.NONE) {
                continue;
            }

            // A counter of zero or less restarts at the full period for the state, so after the
            // decrement below, a new bleed first pulses once that whole period has run out.
            int ticks = BodyInjuryState.bleedPulseTicks(player, part);
            if (ticks <= 0) {
                ticks = state == BleedingState.LIGHT_BLEED ? BodyInjuryState.LIGHT_BLEED_PULSE_TICKS : BodyInjuryState.HEAVY_BLEED_PULSE_TICKS;
            }

            ticks--;
            if (ticks <= 0) {
                totalPulses++;
                // Each pulsing part sets the bit at its ordinal, and that mask goes to
                // DamageHistory and BodyHealthSync.
                pulseBitmask |= 1 << part.ordinal();
                ticks = state == BleedingState.LIGHT_BLEED ? BodyInjuryState.LIGHT_BLEED_PULSE_TICKS : BodyInjuryState.HEAVY_BLEED_PULSE_TICKS;
            }
            BodyInjuryState.setBleedPulseTicks(player, part, ticks);

            if (state == BleedingState.LIGHT_BLEED) {
                hasLightBleed = true;
                // Remaining clot time is capped by the current duration, then decremented with a
                // floor of 0: a stored 30 with duration 600 becomes 29, and a stored 0 clots on
                // this tick.
                int remaining = Math.max(0, Math.min(
                        BodyInjuryState.lightBleedTicks(player, part),
                        BodyInjuryState.lightBleedDuration(player)) - 1);
                BodyInjuryState.setLightBleedTicks(player, part, remaining);
                if (remaining <= 0) {
                    BodyInjuryState.setBleeding(player, part, BleedingState.NONE);
                    changed = true;
                    debug(player, part, "§aLIGHT_BLEED naturally clotted after "
                            + BodyInjuryState.lightBleedDuration(player) / 20 + " s");
                }
            }
        }

        if (totalPulses > 0 && !player.m_7500_() && !player.m_5833_() && player.m_6084_()) {
            // Weights are each part's current max health, so parts shrunk by surgery or config get
            // smaller weights.
            float bloodLoss = BLEED_PULSE_DAMAGE * totalPulses * FragileConfig.BLEED_DAMAGE.get().floatValue();
            EnumMap<BodyPart, Float> weights = new EnumMap<>(BodyPart.class);
            for (BodyPart part : BodyPart.values()) {
                weights.put(part, BodyHealth.max(player, part));
            }
            BodyDamageSystem.DistributedDamageResult result = BodyDamageSystem.applyBloodLossDistributed(player, bloodLoss, weights);
            // Passes 0x7F rather than 0 when this loss left total body health at or below
            // BLACKOUT_EPSILON.
            DamageHistory.record(player, null, "blood_loss", pulseBitmask, BodyHealth.totalCurrent(player) <= BodyHealth.BLACKOUT_EPSILON ? 0x7F : 0, result.totalApplied());
            BodyHealthSync.sendBloodLoss(player, pulseBitmask);
            if (DebugSettings.isInjuryDebugEnabled()) {
                player.m_213846_(Component.m_237113_(String.format(
                        "§4[Fragile Blood Loss] §7pulses=%d | total=%.2f | applied=%.2f",
                        totalPulses, bloodLoss, result.totalApplied())));
            }
            if (BodyHealth.totalCurrent(player) <= BodyHealth.BLACKOUT_EPSILON && player.m_6084_()) {
                triggerVanillaFatalPipeline(player);
            }
        }

        // Syncs at once after a clot; otherwise it resyncs an active light bleed only when
        // player.f_19797_ is a multiple of 20, not every tick.
        if (changed || (hasLightBleed && player.f_19797_ % 20 == 0)) {
            BodyInjurySync.send(player);
        }
    }

    public static void triggerVanillaFatalPipeline(ServerPlayer player) {
        VANILLA_FATAL_BRIDGE.set(Boolean.TRUE);
        try {
            // The amount is at least 1000 and also 1000 above player.m_21223_(). The finally block
            // clears the flag even if the call throws, so later damage is not taken for this one.
            player.m_6469_(player.m_269291_().m_269425_(), Math.max(1000.0F,
                    player.m_21223_() + 1000.0F));
        } finally {
            VANILLA_FATAL_BRIDGE.set(Boolean.FALSE);
        }
    }

    private static void debug(ServerPlayer player, BodyPart part, String message) {
        if (!DebugSettings.isInjuryDebugEnabled()) {
            return;
        }
        player.m_213846_(Component.m_237113_("§4[Fragile Bleeding] §f" + part.id() + " §7| " + message));
    }
}
