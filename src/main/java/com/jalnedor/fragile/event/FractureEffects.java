/*
 * Turns painful limbs into movement, combat and jump penalties for players. A limb counts as
 * impaired when MedicalSymptoms.pain reports pain for its health and fracture state. Each player
 * tick recounts impaired legs and arms, keeps two fixed-UUID modifiers on movement and attack
 * speed in step, scales them down by analgesic relief, and may end sprinting. Block breaking slows
 * for each impaired arm. Each jump damages impaired legs, records the loss in DamageHistory, sends
 * a damage flash, and can start the fatal pipeline.
 */
package com.jalnedor.fragile.event;

import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.DamageHistory;
import com.jalnedor.fragile.medical.MedicalDrugState;
import com.jalnedor.fragile.medical.MedicalSymptoms;
import com.jalnedor.fragile.network.BodyHealthSync;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FractureEffects {
    /**
     * Fixed UUIDs let each tick find, compare and replace the same modifier instead of stacking
     * new ones.
     */
    private static final java.util.UUID LEG_SPEED_UUID = java.util.UUID.fromString("7270cc0a-0f09-4c1a-9cb6-d5380d5a46ca");
    private static final java.util.UUID ARM_ATTACK_SPEED_UUID = java.util.UUID.fromString("866670ab-5f09-40d7-b6fe-81f47fcf398b");
    private static final double ONE_IMPAIRED_LEG_SPEED = -0.30D;
    private static final double TWO_IMPAIRED_LEG_SPEED = -0.50D;
    private static final float JUMP_DAMAGE_PER_IMPAIRED_LEG = 0.5F;
    private static final float EPSILON = 0.0001F;

    private FractureEffects() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick in the END phase and skips levels whose f_46443_ flag is set.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        Player player = event.player;
        // When m_7500_ or m_5833_ holds, both amounts are set to 0, which removes the modifiers so
        // no penalty stays from earlier ticks.
        if (player.m_7500_() || player.m_5833_()) {
            updateTransientMultiplier(player.m_21051_(Attributes.f_22279_), LEG_SPEED_UUID, "Fragile impaired legs", 0.0D);
            updateTransientMultiplier(player.m_21051_(Attributes.f_22283_), ARM_ATTACK_SPEED_UUID, "Fragile impaired arms", 0.0D);
            return;
        }
        int impairedLegs = impairedLegCount(player);
        int impairedArms = impairedArmCount(player);
        // Two or more impaired legs share the larger penalty; with MULTIPLY_TOTAL, -0.30 leaves 70
        // percent of movement speed and -0.50 leaves 50 percent.
        double legSpeed = switch (impairedLegs) {
            case 0 -> 0.0;
            case 1 -> ONE_IMPAIRED_LEG_SPEED;
            default -> TWO_IMPAIRED_LEG_SPEED;
        };
        float relief = MedicalDrugState.analgesicRelief(player);
        if (relief > 0) {
            // Relief shrinks the penalty in proportion. Two impaired legs at relief 0.5 give
            // -0.25, so speed falls to 75 percent, and relief of 1 or more removes the penalty.
            legSpeed *= Math.max(0.0D, 1.0D - relief);
        }
        updateTransientMultiplier(player.m_21051_(Attributes.f_22279_), LEG_SPEED_UUID, "Fragile impaired legs", legSpeed);
        // Sprinting is ended with m_6858_(false) only when both legs are impaired and no analgesic
        // allows it.
        if (impairedLegs >= 2 && player.m_20142_() && !MedicalDrugState.analgesicAllowsSprint(player)) {
            player.m_6858_(false);
        }

        // Each impaired arm takes 10 percent of attack speed before relief; two arms with no
        // relief give -0.20.
        double attackSpeed = impairedArms == 0 ? 0.0D : -0.10D * impairedArms * (1.0D - relief);
        updateTransientMultiplier(player.m_21051_(Attributes.f_22283_), ARM_ATTACK_SPEED_UUID, "Fragile impaired arms", attackSpeed);
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_ || player.m_7500_() || player.m_5833_()) return;
        int impairedArms = impairedArmCount(player);
        if (impairedArms <= 0) return;

        // Each impaired arm cuts 15 percent of break speed before relief, with a floor of 10
        // percent; two arms with no relief give 0.70.
        float multiplier = Math.max(0.10F, 1.0F - 0.15F * impairedArms * (1F - MedicalDrugState.analgesicRelief(player)));
        event.setNewSpeed(event.getNewSpeed() * multiplier);
    }

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        // No jump damage while the abilities flag f_35934_ is set.
        if (player.m_150110_().f_35934_) return;
        boolean leftImpaired = isImpaired(player, BodyPart.LEFT_LEG);
        boolean rightImpaired = isImpaired(player, BodyPart.RIGHT_LEG);
        if (!leftImpaired && !rightImpaired) return;

        boolean lethal = false;
        int flashMask = 0;
        int fatalMask = 0;
        // Total health is sampled before either leg is damaged, so the recorded loss covers both
        // legs together.
        float recordBefore = BodyHealth.totalCurrent(player);
        if (leftImpaired) {
            com.jalnedor.fragile.medical.BodyDamageSystem.DamageResult result =
                    com.jalnedor.fragile.medical.BodyDamageSystem.apply(player, BodyPart.LEFT_LEG, JUMP_DAMAGE_PER_IMPAIRED_LEG);
            lethal |= result.lethal();
            fatalMask |= com.jalnedor.fragile.medical.DamageRecord.localFatalMask(result, DamageHistory.zeros(player));
            // One bit per damaged leg, at the part's ordinal, drives both the flash and the
            // history entry.
            flashMask |= 1 << BodyPart.LEFT_LEG.ordinal();
        }
        if (rightImpaired) {
            com.jalnedor.fragile.medical.BodyDamageSystem.DamageResult result =
                    com.jalnedor.fragile.medical.BodyDamageSystem.apply(player, BodyPart.RIGHT_LEG, JUMP_DAMAGE_PER_IMPAIRED_LEG);
            lethal |= result.lethal();
            fatalMask |= com.jalnedor.fragile.medical.DamageRecord.localFatalMask(result, DamageHistory.zeros(player));
            flashMask |= 1 << BodyPart.RIGHT_LEG.ordinal();
        }
        DamageHistory.record(player, null, "injured_jump", flashMask,
                fatalMask, Math.max(0F, recordBefore - BodyHealth.totalCurrent(player)));
        BodyHealthSync.sendExplicitDamageFlash(player, flashMask);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12323_, SoundSource.PLAYERS, 0.45F, 1.0F);
        // The fatal pipeline starts only if a leg hit was lethal and m_6084_ still holds after the
        // damage.
        if (lethal && player.m_6084_()) {
            com.jalnedor.fragile.medical.BloodLossSystem.triggerVanillaFatalPipeline(player);
        }
    }

    private static boolean isImpaired(Player player, BodyPart part) {
        boolean fractured = BodyInjuryState.fractured(player, part);
        return MedicalSymptoms.pain(BodyHealth.get(player, part), fractured);
    }

    private static int impairedArmCount(Player player) {
        int arms = 0;
        if (isImpaired(player, BodyPart.LEFT_ARM)) arms++;
        if (isImpaired(player, BodyPart.RIGHT_ARM)) arms++;
        return arms;
    }

    private static int impairedLegCount(Player player) {
        int legs = 0;
        if (isImpaired(player, BodyPart.LEFT_LEG)) legs++;
        if (isImpaired(player, BodyPart.RIGHT_LEG)) legs++;
        return legs;
    }

    /**
     * An amount within 1e-6 of zero removes the modifier, an unchanged amount leaves it alone, and
     * any other amount replaces it. The old modifier is removed first because an attribute rejects
     * a second modifier with the same UUID.
     */
    private static void updateTransientMultiplier(AttributeInstance attribute, java.util.UUID id, String name, double amount) {
        if (attribute == null) return;
        AttributeModifier current = attribute.m_22111_(id);
        if (Math.abs(amount) < 0.000001D) {
            if (current != null) attribute.m_22120_(id);
            return;
        }
        if (current != null && Math.abs(current.m_22218_() - amount) < 0.000001D) return;
        if (current != null) attribute.m_22120_(id);
        attribute.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

}
