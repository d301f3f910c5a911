/*
 * Computes a distortion target from head HP and the thirst effect, eases a smoothed intensity
 * toward it each client tick, and writes it into the player's distortion fields only while the
 * world renders. The static previous/intensity pair is shared between the tick handler and the
 * render hooks. beginWorldRender must be paired with endWorldRender, which restores the saved
 * values. begin first runs end, so a missed end cannot leave the fields overwritten.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.water.WaterEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies the vanilla nausea distortion during world rendering, driven by head HP and the
 * thirst effect. The player's own distortion values are restored after rendering.
 */
@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MedicalSymptomCamera {
    private static LocalPlayer owner, renderPlayer;
    private static float previous, intensity, savedPrevious, savedIntensity;

    private MedicalSymptomCamera() {}

    /** Zero above 2 head HP; rises from 0.15 at 2 HP to full distortion at 0 HP. */
    public static float severity(float headHp) {
        // E.g. 2 HP gives 0.15, 1 HP gives 0.575, and 0 or negative HP gives 1.0.
        return headHp > 2.0F ? 0.0F : 0.15F + 0.85F * (1.0F - Math.max(0.0F, headHp) / 2.0F);
    }

    private static boolean enabled(LocalPlayer player) {
        return player != null && player.m_6084_() && !player.m_7500_() && !player.m_5833_()
                && ClientBodyHealthCache.isSynced() && ClientDrugState.analgesicTicks() <= 0;
    }

    public static float target(LocalPlayer player) {
        if (!enabled(player)) return 0.0F;
        float head = severity(ClientBodyHealthCache.get(BodyPart.HEAD));
        float bacterial = player.m_21023_(WaterEffects.THIRST.get()) ? 0.65F : 0.0F;
        // Thirst sets a floor of 0.65; the stronger of the two wins.
        return Math.max(head, bacterial);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // A different player object resets the smoothing so it never carries over.
        if (owner != minecraft.f_91074_) { owner = minecraft.f_91074_; previous = intensity = 0.0F; }
        if (minecraft.m_91104_()) return;
        previous = intensity;
        float goal = target(minecraft.f_91074_);
        // Intensity moves at most 0.04 per tick, so going from 0 to 1 takes 25 ticks.
        intensity += Math.max(-0.04F, Math.min(0.04F, goal - intensity));
    }

    public static void beginWorldRender() {
        endWorldRender();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Only the tracked owner is altered, and only while both target and intensity are
        // positive.
        if (target(player) <= 0.0F || player != owner || intensity <= 0.0F) return;
        renderPlayer = player;
        savedPrevious = player.f_108590_; savedIntensity = player.f_108589_;
        // Capping at the current target lets relief act at once; the max with the saved value
        // never lowers the player's own distortion.
        player.f_108590_ = Math.max(savedPrevious, Math.min(previous, target(player)));
        player.f_108589_ = Math.max(savedIntensity, Math.min(intensity, target(player)));
    }

    public static void endWorldRender() {
        if (renderPlayer == null) return;
        renderPlayer.f_108590_ = savedPrevious; renderPlayer.f_108589_ = savedIntensity;
        renderPlayer = null;
    }
}
