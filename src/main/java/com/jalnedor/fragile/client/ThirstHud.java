/*
 * Draws a ten-droplet thirst bar as a GUI overlay registered above the vanilla health overlay,
 * using the water level, flashing flag and sync state held by ClientThirstState. register runs on
 * the mod event bus and adds one overlay callback. Each frame, that callback returns early unless
 * drawing is allowed, picks a position from the gui's shared leftHeight and rightHeight counters,
 * and draws a background plus an optional full or half sprite for each droplet from one texture
 * atlas. shakeOffset adds a vertical jitter of at most one pixel to each droplet.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.water.WaterEffects;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ThirstHud {
    private static final ResourceLocation ATLAS = new ResourceLocation("fragile", "textures/gui/fragile_thirst_icons.png");
    private ThirstHud() {}

    /**
     * Water is clamped to 0..20 and sets the shake period: interval is water*3+1 ticks, so water 0
     * shakes on every tick and water 4 only on ticks divisible by 13. Any positive saturation
     * turns the shake off.
     */
    public static int shakeOffset(int water, float saturation, int tick, int droplet) {
        int clamped = Math.max(0, Math.min(20, water));
        if (saturation > 0F) return 0;
        int interval = clamped * 3 + 1;
        if (tick % interval != 0) return 0;
        // Seeding from tick and droplet gives each droplet its own offset of -1, 0 or 1, and that
        // offset stays the same for every frame drawn within one tick.
        return new Random(tick * 312871L + droplet * 31L).nextInt(3) - 1;
    }

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(), "thirst", (gui, graphics, partialTick, width, height) -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_ || mc.f_91074_.m_7500_() || mc.f_91074_.m_5833_() || !ClientThirstState.synced()) return;

            int x = width / 2 - 79 - 13;
            int y = height - gui.rightHeight;
            gui.leftHeight = Math.max(gui.leftHeight, 40 + 9);
            // Without the replaced vanilla health bar the droplets stack on the left side
            if (!FragileConfig.HUD.get() || !FragileConfig.HIDE_VANILLA_HEALTH.get() || mc.f_91080_ != null) {
                y = height - gui.leftHeight;
                gui.leftHeight += 10;
            }

            // Rounded up, so a level of 6.2 counts as 7 and still shows a half droplet.
            int water = (int) Math.ceil(ClientThirstState.water());
            boolean contaminated = mc.f_91074_.m_21023_(WaterEffects.THIRST.get());
            RenderSystem.enableBlend();
            graphics.m_280246_(1F, 1F, 1F, 1F);
            for (int droplet = 0; droplet < 10; droplet++) {
                int dropletY = y + shakeOffset(water, mc.f_91074_.m_36324_().m_38722_(), gui.m_93079_(), droplet);
                graphics.m_280218_(ATLAS, x + droplet * 8, dropletY, ClientThirstState.flashing() ? 27 * 2 + 9 : 27 * 2, 1, 9, 9);
                // Droplets fill from the right, two points each. With water 7, droplets 7-9 are full
                // (pips 7, 5, 3), droplet 6 is half (pips 1) and droplet 5 is empty (pips -1).
                int pips = water - (9 - droplet) * 2;
                if (pips > 0) {
                    // Two or more pips pick the full sprite (u 36, or 81 when contaminated), and
                    // one pip picks the half sprite (u 45 or 90).
                    int full = contaminated ? (pips >= 2 ? 81 : 81 + 9) : (pips >= 2 ? 36 : 45);
                    graphics.m_280218_(ATLAS, x + droplet * 8, dropletY, full, 1, 9, 9);
                }
            }
            graphics.m_280246_(1F, 1F, 1F, 1F);
            RenderSystem.disableBlend();
        });
    }
}
