/*
 * Client-only Forge listener that slows block breaking for the local player when arms are in pain,
 * reading pain from ClientInjuryCache and relief from ClientDrugState.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.Fragile;
import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Skips any other player, two player-state checks, and the time before the first health sync. With
 * both arms in pain and relief 0.5 the speed is multiplied by 1 - 0.15*2*0.5 = 0.85; with no
 * relief it is multiplied by 0.7.
 */
@Mod.EventBusSubscriber(modid = Fragile.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientArmMining { private ClientArmMining() {} /* Each painful arm slows mining by 15%, scaled down by active pain relief. */ @SubscribeEvent public static void onBreakSpeed(PlayerEvent.BreakSpeed event) { Player player = event.getEntity(); if (player != Minecraft.m_91087_().f_91074_) return; if (player.m_7500_() || player.m_5833_() || !ClientBodyHealthCache.isSynced()) return; int unusable = (ClientInjuryCache.pain(BodyPart.LEFT_ARM) ? 1 : 0) + (ClientInjuryCache.pain(BodyPart.RIGHT_ARM) ? 1 : 0); float relief = ClientDrugState.relief(); event.setNewSpeed(event.getNewSpeed() * (1.0F - 0.15F * unusable * (1.0F - relief))); } }
