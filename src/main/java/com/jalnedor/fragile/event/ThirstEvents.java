/*
 * Tracks player thirst on the server from Forge events: drinks raise it, each player tick runs
 * drug metabolism and dehydration, and changed values are sent to the client as snapshot packets.
 * Two UUID-keyed maps hold state shared across handlers. USING remembers the stack a player began
 * using when it hydrates, so finish can value that stack. LAST_SENT records the value in the last
 * packet, so tick sends only on a real change. Login, respawn, dimension change and hydration send
 * at once; clone and logout drop both entries, and a missing LAST_SENT entry forces a send on the
 * next tick.
 */
package com.jalnedor.fragile.event;

import com.jalnedor.fragile.medical.Dehydration;
import com.jalnedor.fragile.medical.DrugMetabolism;
import com.jalnedor.fragile.medical.HydrationValues;
import com.jalnedor.fragile.medical.ThirstState;
import com.jalnedor.fragile.network.ThirstSnapshotPacket;
import com.jalnedor.fragile.water.WaterEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ThirstEvents {
    /**
     * Per-player stack captured when use of a hydrating item starts; cleared by stop, finish,
     * logout and clone.
     */
    private static final Map<UUID, ItemStack> USING = new HashMap<>();
    /**
     * Thirst value in each player's last snapshot; no entry means nothing has been recorded since
     * join or clone.
     */
    private static final Map<UUID, Float> LAST_SENT = new HashMap<>();

    private ThirstEvents() {}

    /**
     * Only a positive return from ThirstState.drink triggers a sync flagged as recovered, so a
     * drink that changes nothing sends no packet.
     */
    public static void hydrate(ServerPlayer player, float amount) {
        if (ThirstState.drink(player, amount) > 0.0f) {
            sync(player, true);
        }
    }

    private static void sync(ServerPlayer player, boolean recovered) {
        // Recorded before sending so tick compares against what the client was last told.
        LAST_SENT.put(player.m_20148_(), ThirstState.get(player));
        ThirstSnapshotPacket.send(player, recovered);
    }

    /**
     * Runs at LOWEST priority, after other handlers; a start with a non-hydrating item removes any
     * older entry so a stale stack can't be valued by a later finish.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void start(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (HydrationValues.of(event.getItem(), player) > 0.0f) {
                USING.put(player.m_20148_(), event.getItem().m_41777_());
            } else {
                USING.remove(player.m_20148_());
            }
        }
    }

    @SubscribeEvent
    public static void stop(LivingEntityUseItemEvent.Stop event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            USING.remove(player.m_20148_());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void finish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // remove both reads and clears the entry; with no entry, the event's own stack is valued
        // instead.
        ItemStack original = USING.remove(player.m_20148_());
        ItemStack used = original == null ? event.getItem() : original;
        hydrate(player, HydrationValues.of(used, player));
        // afterDrink runs for every server-player finish, whatever hydration amount was computed.
        WaterEffects.afterDrink(player, used);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // On PEACEFUL, thirst is reset every tick while m_6084_ holds, before the metabolism and
        // dehydration ticks run.
        if (player.m_6084_() && player.m_9236_().m_46791_() == Difficulty.PEACEFUL) {
            ThirstState.reset(player);
        }

        DrugMetabolism.tick(player);
        Dehydration.tick(player);

        float current = ThirstState.get(player);
        // Sends when no snapshot is on record; otherwise only when f_19797_ is a multiple of 10
        // and the value moved more than 0.00001, e.g. 0.50 sent and 0.49 now sends at the next
        // multiple of 10.
        if (!LAST_SENT.containsKey(player.m_20148_())
                || (player.f_19797_ % 10 == 0 && Math.abs(LAST_SENT.get(player.m_20148_()) - current) > 0.00001f)) {
            sync(player, false);
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_36324_();
            sync(player, false);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_SENT.remove(event.getEntity().m_20148_());
        USING.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // Dehydration is reset in both cases, while drug and thirst state are reset after a death
        // and copied from the original otherwise; clearing LAST_SENT makes the next tick send a
        // fresh snapshot.
        Dehydration.reset(event.getEntity());
        if (event.isWasDeath()) {
            DrugMetabolism.reset(event.getEntity());
        } else {
            DrugMetabolism.copy(event.getOriginal(), event.getEntity());
        }
        if (event.isWasDeath()) {
            ThirstState.reset(event.getEntity());
        } else {
            ThirstState.copy(event.getOriginal(), event.getEntity());
        }
        USING.remove(event.getEntity().m_20148_());
        LAST_SENT.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_36324_();
            sync(player, false);
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player, false);
        }
    }
}
