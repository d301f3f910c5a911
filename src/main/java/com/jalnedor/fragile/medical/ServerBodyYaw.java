/*
 * At the end of each server player tick, records per UUID the position, a smoothed yaw, a
 * locomotion phase and speed, the tick and the dimension id. yaw() and locomotion() read that
 * sample only while valid() accepts it, falling back otherwise. Each new sample is advanced from
 * the previous one using the x/z displacement between ticks. Samples are dropped on login, logout,
 * respawn and dimension change, along with the player's PoseHintCache entry. Server stop empties
 * the sample map.
 */
package com.jalnedor.fragile.medical;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerBodyYaw {
    private record Sample(double x, double y, double z, float yaw, double phase, double speed,
                          long time, ResourceLocation dimension) {
    }
    private static final Map<UUID, Sample> SAMPLES = new HashMap<>();

    private ServerBodyYaw() {
    }

    public static float yaw(Player player) {
        // While m_20159_ is true, f_20883_ is returned directly and the sample is ignored.
        if (player.m_20159_()) return player.f_20883_;
        Sample sample = SAMPLES.get(player.m_20148_());
        return sample != null && valid(player, sample) ? sample.yaw() : player.m_146908_();
    }

    public static LocomotionMath.Clock locomotion(Player player) {
        Sample s = SAMPLES.get(player.m_20148_());
        // With no valid sample the clock is zero phase and zero speed, the same reset tick uses.
        return s != null && valid(player, s)
            ? new LocomotionMath.Clock(s.phase(), s.speed())
            : new LocomotionMath.Clock(0D, 0D);
    }

    /**
     * A sample is valid for ages 0 to 5 ticks, in the same dimension id, within a squared distance
     * of 64 (8 units). For example, a move of (6, 0, 6) gives 72 and invalidates it.
     */
    private static boolean valid(Player p, Sample s) {
        long age = p.m_9236_().m_46467_() - s.time();
        double dx = p.m_20185_() - s.x(), dy = p.m_20186_() - s.y(), dz = p.m_20189_() - s.z();
        return age >= 0L && age <= 5L && p.m_9236_().m_46472_().m_135782_().equals(s.dimension())
            && dx * dx + dy * dy + dz * dz <= 64D;
    }

    /**
     * HIGHEST priority runs this before lower-priority listeners of the same PlayerTickEvent.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires for both phases and for non-server players; only END on a
        // ServerPlayer records a sample.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) return;
        Sample old = SAMPLES.get(p.m_20148_());
        float next = p.m_146908_();
        // Without a valid previous sample, or while m_20159_ is true, yaw restarts from m_146908_
        // and the clock from zero. Otherwise both advance from the x/z displacement, and yaw also
        // from whether f_20921_ is positive.
        if (old != null && valid(p, old) && !p.m_20159_()) {
            next = BodyYawMath.advance(old.yaw(), p.m_146908_(), p.m_20185_() - old.x(), p.m_20189_() - old.z(),
                p.f_20921_ > 0F);
        }
        LocomotionMath.Clock clock = new LocomotionMath.Clock(0D, 0D);
        if (old != null && valid(p, old) && !p.m_20159_()) {
            clock = LocomotionMath.advance(old.phase(), old.speed(),
                p.m_20185_() - old.x(), p.m_20189_() - old.z());
        }
        // Replacing the sample every tick makes the next tick's valid() and displacement measure
        // against this one.
        SAMPLES.put(p.m_20148_(), new Sample(p.m_20185_(), p.m_20186_(), p.m_20189_(), next,
            clock.phase(), clock.speed(),
            p.m_9236_().m_46467_(), p.m_9236_().m_46472_().m_135782_()));
    }

    private static void clear(Player p) {
        SAMPLES.remove(p.m_20148_());
        PoseHintCache.clear(p);
    }

    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent e) { clear(e.getEntity()); }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e) { clear(e.getEntity()); }
    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent e) { clear(e.getEntity()); }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) { clear(e.getEntity()); }
    /**
     * Only samples are cleared here; PoseHintCache entries are left as they are.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent e) { SAMPLES.clear(); }
}
