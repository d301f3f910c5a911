/*
 * Deals 1.0 damage to one body part, logs it in DamageHistory under cause "compression" with the
 * health actually lost, flashes that part on the client, and on a lethal result starts the
 * blood-loss fatal pipeline. The fatal mask is computed from the parts at zero after the hit.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.network.BodyHealthSync;

import net.minecraft.server.level.ServerPlayer;

public final class CompressionClothPenalty {
    private CompressionClothPenalty() {
    }

    public static void apply(ServerPlayer player, BodyPart part) {
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }
        float before = BodyHealth.totalCurrent(player);
        BodyDamageSystem.DamageResult result = BodyDamageSystem.apply(player, part, 1.0F);
        int fatalMask = DamageRecord.localFatalMask(result, DamageHistory.zeros(player));
        DamageHistory.record(player, null, "compression", 1 << part.ordinal(), fatalMask,
                Math.max(0.0F, before - BodyHealth.totalCurrent(player)));
        BodyHealthSync.sendExplicitDamageFlash(player, 1 << part.ordinal());
        if (result.lethal() && player.m_6084_()) {
            BloodLossSystem.triggerVanillaFatalPipeline(player);
        }
    }
}
