/*
 * Keeps in memory, per player UUID, the last six damage records and the damage source passed with
 * the newest one. On a player's death it sends that player a report holding the fatal record and
 * the stored history, newest first. Both maps are static and only in memory: they are cleared for
 * a player on login, logout and respawn, and wholly on server stop.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.network.DeathReportPacket;
import com.jalnedor.fragile.network.ModNetwork;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DamageHistory {
    /**
     * When a player has six records, the oldest is dropped before a new one is added.
     */
    public static final int LIMIT = 6;

    /**
     * Both maps share UUID keys and are cleared together.
     */
    private static final Map<UUID, ArrayDeque<DamageRecord>> HISTORY = new HashMap<>();
    private static final Map<UUID, DamageSource> LAST_SOURCE = new HashMap<>();

    private DamageHistory() {
    }

    /**
     * Builds a bitmask of parts at or below 0.0001 health; for example, a head and chest at zero
     * give bit(HEAD) | bit(CHEST).
     */
    public static int zeros(Player player) {
        int mask = 0;
        for (BodyPart part : BodyPart.values()) {
            if (BodyHealth.get(player, part) <= 0.0001F) {
                mask |= DamageRecord.bit(part);
            }
        }
        return mask;
    }

    public static void record(Player victim, DamageSource source, String cause,
                              int hitMask, int fatalMask, float impactDamage) {
        // Skips non-server players and non-finite damage. Near-zero damage is skipped only when no
        // part is fatal, so a fatal hit is logged even at 0 damage.
        if (!(victim instanceof ServerPlayer) || !Float.isFinite(impactDamage)
            || impactDamage <= 0.0001F && fatalMask == 0) return;
        ArrayDeque<DamageRecord> records = HISTORY.computeIfAbsent(
            victim.m_20148_(), ignored -> new ArrayDeque<>());
        while (records.size() >= LIMIT) records.removeFirst();
        // A null cause becomes "other", and a long cause is cut to 128 characters.
        String safeCause = cause == null ? "other" : cause.substring(0, Math.min(128, cause.length()));
        // The zero mask is taken after the hit, and negative damage is stored as 0.
        records.addLast(new DamageRecord(victim.m_9236_().m_46467_(), safeCause,
            hitMask, zeros(victim), fatalMask, Math.max(0.0F, impactDamage)));
        // A null source removes the stored one, so a later death cannot match a stale source.
        if (source == null) LAST_SOURCE.remove(victim.m_20148_());
        else LAST_SOURCE.put(victim.m_20148_(), source);
    }

    /**
     * Runs at the lowest priority and skips deaths that are already canceled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer victim)) return;
        ArrayDeque<DamageRecord> records = HISTORY.get(victim.m_20148_());
        DamageRecord last = records == null ? null : records.peekLast();
        // The newest record counts as fatal only if it is from this game tick and either its
        // source is the same object as the death source or the blood-loss bridge is active.
        // Otherwise a record with cause "other", zero damage and the current zero mask is sent.
        boolean fatalSourceMatches = last != null
            && last.tick() == victim.m_9236_().m_46467_()
            && (LAST_SOURCE.get(victim.m_20148_()) == event.getSource()
                || BloodLossSystem.isVanillaFatalBridgeActive());
        DamageRecord fatal = fatalSourceMatches ? last
            : new DamageRecord(victim.m_9236_().m_46467_(), "other", 0, zeros(victim), 0, 0.0F);
        List<DamageRecord> prior = records == null ? new ArrayList<>() : new ArrayList<>(records);
        // Reversed so the report lists the newest record first.
        Collections.reverse(prior);
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> victim),
            new DeathReportPacket(fatal, List.copyOf(prior)));
    }

    private static void clear(Player player) {
        HISTORY.remove(player.m_20148_());
        LAST_SOURCE.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event.getEntity());
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        clear(event.getEntity());
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        clear(event.getEntity());
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        HISTORY.clear();
        LAST_SOURCE.clear();
    }
}
