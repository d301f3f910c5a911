/*
 * Client-side mirror of the drug timers and relief level carried in DrugStateSnapshotPacket. apply
 * overwrites everything from a packet: negative tick counts become 0, and relief is limited to
 * 0..1, with a non-finite value becoming 0. Between packets, the client tick handler counts the
 * three timers down by one each tick. relief and sprint are reported only while the analgesic
 * timer runs, so they lapse locally even when no new snapshot arrives.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.Fragile;
import com.jalnedor.fragile.network.DrugStateSnapshotPacket;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * tick acts only in the END phase. It clears all state when either of two Minecraft fields is
 * null, and it does not count down while a Minecraft check returns true. An analgesic timer of 3
 * reaches 0 after three counted ticks; after that relief() returns 0 even though the stored relief
 * value remains.
 */
@Mod.EventBusSubscriber(modid = Fragile.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientDrugState { private static int analgesic; private static int restorative; private static int cooldown; private static float relief; private static boolean sprint; private ClientDrugState() {} public static void apply(DrugStateSnapshotPacket packet) { analgesic = Math.max(0, packet.analgesicTicks()); restorative = Math.max(0, packet.restorativeTicks()); cooldown = Math.max(0, packet.cooldownTicks()); relief = Float.isFinite(packet.relief()) ? Math.max(0, Math.min(1, packet.relief())) : 0; sprint = packet.sprint(); } public static void clear() { analgesic = restorative = cooldown = 0; relief = 0; sprint = false; } public static int analgesicTicks() { return analgesic; } public static int restorativeTicks() { return restorative; } public static int cooldownTicks() { return cooldown; } public static float relief() { return analgesic > 0 ? relief : 0; } public static boolean sprint() { return analgesic > 0 && sprint; } /* Counts the synced timers down locally between server snapshots. */ @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) { if (event.phase != TickEvent.Phase.END) return; Minecraft mc = Minecraft.m_91087_(); if (mc.f_91074_ == null || mc.f_91073_ == null) { clear(); return; } if (mc.m_91104_()) return; analgesic = Math.max(0, analgesic - 1); restorative = Math.max(0, restorative - 1); cooldown = Math.max(0, cooldown - 1); } }
