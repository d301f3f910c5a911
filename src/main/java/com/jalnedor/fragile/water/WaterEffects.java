/*
 * Registers a harmful thirst effect through a Forge deferred register. afterDrink applies it when
 * a random draw falls below CHANCE after a player drinks a water bottle that WaterQuality does not
 * mark clean. register must run on the event bus before THIRST.get() can resolve. While the effect
 * is active it adds exhaustion scaled by amplifier through ThirstState every tick. On server
 * players it also deals abdomen damage on every twentieth tick, records it in DamageHistory,
 * flashes the hitbox and starts the fatal pipeline once total health reaches zero.
 */
package com.jalnedor.fragile.water;

import com.jalnedor.fragile.medical.BloodLossSystem;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.DamageHistory;
import com.jalnedor.fragile.medical.ThirstState;
import com.jalnedor.fragile.network.BodyHealthSync;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class WaterEffects {
    /**
     * Effect length in ticks; 600 is 30 seconds at 20 ticks per second.
     */
    public static final int DURATION = 600;
    /**
     * At amplifier 0, a full 600-tick effect adds 600 × 0.005 = 3.0 exhaustion and deals 30 × 0.05
     * = 1.5 abdomen damage.
     */
    public static final float CHANCE = 0.80f, EXHAUSTION_PER_TICK = 0.005f, ABDOMEN_DAMAGE_PER_SECOND = 0.05f;
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "fragile");
    public static final RegistryObject<MobEffect> THIRST = EFFECTS.register("thirst", Thirst::new);
    private WaterEffects() {}
    public static void register(IEventBus bus) { EFFECTS.register(bus); }
    // Drinking unpurified water may apply the thirst effect.
    public static void afterDrink(Player player, ItemStack stack) {
        if (player.m_9236_().f_46443_ || player.m_7500_() || player.m_5833_() || !WaterQuality.isWater(stack) || WaterQuality.clean(stack)) return;
        // With CHANCE at 0.80, a draw of 0.79 applies thirst and any draw of 0.80 or more does
        // not. The effect starts at amplifier 0, not ambient, with visible particles.
        if (player.m_217043_().m_188501_() < CHANCE)
            player.m_7292_(new MobEffectInstance(THIRST.get(), DURATION, 0, false, true));
    }
    private static final class Thirst extends MobEffect {
        private Thirst() { super(MobEffectCategory.HARMFUL, 0x536F59); }
        /**
         * Returning true for every tick and amplifier makes the tick handler below run on each
         * tick the effect is active.
         */
        @Override public boolean m_6584_(int tick, int amplifier) { return true; }
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            if (!(entity instanceof Player player) || player.m_9236_().f_46443_ || !player.m_6084_() || player.m_7500_() || player.m_5833_() || player.m_9236_().m_46791_() == Difficulty.PEACEFUL) return;
            ThirstState.addWaterExhaustion(player, EXHAUSTION_PER_TICK * (amplifier + 1));
            // Abdomen damage once per second.
            if (player instanceof ServerPlayer server && player.f_19797_ % 20 == 0) {
                // The health is read before damaging so that a part already at zero is skipped. It
                // also caps the recorded amount at what remained: with 0.03 left, 0.03 is
                // recorded, not 0.05.
                float before = BodyHealth.get(player, BodyPart.ABDOMEN); if (before <= 0f) return;
                BodyHealth.damage(player, BodyPart.ABDOMEN, ABDOMEN_DAMAGE_PER_SECOND);
                // 127 marks every hitbox when the damage is fatal.
                DamageHistory.record(player, null, "contamination", 1 << BodyPart.ABDOMEN.ordinal(), BodyHealth.totalCurrent(player) <= 0.0001f ? 127 : 0, Math.min(before, ABDOMEN_DAMAGE_PER_SECOND));
                // The mask comes from the enum ordinal, so reordering the BodyPart constants
                // changes which bit is sent.
                BodyHealthSync.sendExplicitDamageFlash(server, 1 << BodyPart.ABDOMEN.ordinal());
                // Total health is compared against 0.0001 rather than exact zero, so float
                // rounding from repeated 0.05 subtractions still counts as death.
                if (BodyHealth.totalCurrent(player) <= 0.0001f) BloodLossSystem.triggerVanillaFatalPipeline(server);
            }
        }
    }
}
