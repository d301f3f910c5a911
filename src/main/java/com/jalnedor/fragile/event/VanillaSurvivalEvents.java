/*
 * Replaces vanilla healing for server players with per-body-part healing while keeping the global
 * health value pinned at the vanilla maximum. onLivingHeal zeroes each heal amount and hands it to
 * BodyHealingSystem; a totem revives vitals and queues a global restore for the next living tick.
 * Each living tick applies that restore, reacts to changes in the vanilla maximum, then runs its
 * own natural-regeneration timer. Three UUID-keyed collections carry this state between ticks and
 * are cleared on logout, and partly on respawn.
 */
package com.jalnedor.fragile.event;

import com.jalnedor.fragile.medical.BodyHealingSystem;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.network.BodyHealthSync;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingUseTotemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VanillaSurvivalEvents {
    /**
     * Tolerance for float comparisons of health values and heal amounts.
     */
    private static final float EPSILON = 0.0001f;

    /**
     * Ticks counted toward each player's next natural heal.
     */
    private static final Map<UUID, Integer> NATURAL_REGEN_TICKS = new HashMap<>();
    /**
     * Vanilla maximum seen on the previous tick, used to detect a change.
     */
    private static final Map<UUID, Float> LAST_VANILLA_MAX = new HashMap<>();
    /**
     * Players whose totem fired and whose global health must be refilled on their next tick.
     */
    private static final Set<UUID> PENDING_TOTEM_GLOBAL_RESTORE = new HashSet<>();

    private VanillaSurvivalEvents() {}

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        float vanillaAmount = Math.max(0.0f, event.getAmount());
        // Zeroing the event amount removes the vanilla heal; the original, floored at 0, is what
        // the body parts receive instead.
        event.setAmount(0.0f);

        if (vanillaAmount <= EPSILON) {
            return;
        }

        BodyHealingSystem.HealResult result = BodyHealingSystem.healVanillaEquivalent(player, vanillaAmount);

        // Healing goes to the body parts; global health is kept at the vanilla maximum.
        if (player.m_6084_() && player.m_21223_() > 0.0f && player.m_21223_() + EPSILON < player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }

        // Syncs only when body parts actually gained health.
        if (result.totalHealed() > EPSILON) {
            BodyHealthSync.send(player);
        }
    }

    /**
     * LOWEST priority plus the isCanceled check means vitals are revived only when no earlier
     * handler cancelled the totem.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingUseTotem(LivingUseTotemEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (BodyHealth.reviveVitals(player, 1.0f)) {
            BodyHealthSync.send(player);
        }

        // Global health is restored to the vanilla maximum on the player's next tick.
        PENDING_TOTEM_GLOBAL_RESTORE.add(player.m_20148_());
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        UUID id = player.m_20148_();
        // remove returns true only when an entry existed, so the restore runs at most once per
        // totem use, and the entry is dropped even if m_6084_ is false.
        if (PENDING_TOTEM_GLOBAL_RESTORE.remove(id) && player.m_6084_()) {
            player.m_21153_(player.m_21233_());
        }

        float vanillaMax = player.m_21233_();
        // put returns the previous value; e.g. 20 before and 24 now differ by 4, beyond EPSILON,
        // so body health is clamped, global health set to 24 and a sync sent because a previous
        // value existed. On first sight (null), a sync goes out only if the clamp changed
        // something.
        Float previousMax = LAST_VANILLA_MAX.put(id, vanillaMax);
        if (previousMax == null || Math.abs(previousMax - vanillaMax) > EPSILON) {
            boolean clamped = BodyHealth.clampToEffectiveMax(player);
            if (player.m_6084_()) {
                player.m_21153_(vanillaMax);
            }
            if (clamped || previousMax != null) {
                BodyHealthSync.send(player);
            }
        }

        tickNaturalRegeneration(player);
    }

    private static void tickNaturalRegeneration(ServerPlayer player) {
        UUID id = player.m_20148_();

        // The timer is dropped when the f_46139_ game rule reads false or no body part has
        // healable damage.
        if (!player.m_9236_().m_46469_().m_46207_(GameRules.f_46139_)
                || !BodyHealingSystem.hasHealableDamage(player)) {
            NATURAL_REGEN_TICKS.remove(id);
            return;
        }

        // Counts only while global health sits at its maximum, where onLivingHeal keeps it; below
        // that the timer resets.
        if (player.m_21223_() + EPSILON < player.m_21233_()) {
            NATURAL_REGEN_TICKS.remove(id);
            return;
        }

        Difficulty difficulty = player.m_9236_().m_46791_();
        // Only PEACEFUL and EASY get this regeneration; any other difficulty drops the timer.
        if (difficulty != Difficulty.PEACEFUL && difficulty != Difficulty.EASY) {
            NATURAL_REGEN_TICKS.remove(id);
            return;
        }

        if (difficulty == Difficulty.PEACEFUL) {
            // PEACEFUL: m_5634_(1.0f) every 20 ticks, with no food data involved.
            int timer = NATURAL_REGEN_TICKS.getOrDefault(id, 0) + 1;
            if (timer >= 20) {
                player.m_5634_(1.0f);
                timer = 0;
            }
            NATURAL_REGEN_TICKS.put(id, timer);
            return;
        }

        FoodData food = player.m_36324_();
        int foodLevel = food.m_38702_();
        float saturation = food.m_38722_();
        int timer = NATURAL_REGEN_TICKS.getOrDefault(id, 0) + 1;

        // Every 10 ticks heals min(saturation, 6) / 6 and passes that same min to m_38703_; e.g.
        // saturation 3 gives a heal of 0.5 and passes 3.
        if (saturation > 0.0f && foodLevel >= 20) {
            if (timer >= 10) {
                float vanillaHeal = Math.min(saturation, 6.0f) / 6.0f;
                player.m_5634_(vanillaHeal);
                food.m_38703_(Math.min(saturation, 6.0f));
                timer = 0;
            }
        } else if (foodLevel >= 18) {
            // With food level 18 or more and no saturation branch, heals 1.0f and passes 6.0f
            // every 80 ticks.
            if (timer >= 80) {
                player.m_5634_(1.0f);
                food.m_38703_(6.0f);
                timer = 0;
            }
        } else {
            // Below 18 the timer restarts, so a later refill waits the full interval.
            timer = 0;
        }

        NATURAL_REGEN_TICKS.put(id, timer);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Seeding the last maximum here means the first living tick sees no change for this
            // player.
            LAST_VANILLA_MAX.put(player.m_20148_(), player.m_21233_());
            if (player.m_6084_()) {
                player.m_21153_(player.m_21233_());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LAST_VANILLA_MAX.put(player.m_20148_(), player.m_21233_());
            NATURAL_REGEN_TICKS.remove(player.m_20148_());
            PENDING_TOTEM_GLOBAL_RESTORE.remove(player.m_20148_());
            // Unlike login, sets global health to the maximum without checking m_6084_, after
            // clearing regen and pending-totem state.
            player.m_21153_(player.m_21233_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        LAST_VANILLA_MAX.remove(id);
        NATURAL_REGEN_TICKS.remove(id);
        PENDING_TOTEM_GLOBAL_RESTORE.remove(id);
    }
}
