/*
 * Registers an overlay, drawn above all others, that shows a half-size body silhouette built from
 * FragileUiLayout boxes next to a column of status and drug icons. render derives a clamped scale
 * and position from FragileConfig, draws each part through FragileBodySilhouette, and then stacks
 * one icon row for each status present on any part and each running drug. The nested
 * ConnectionEvents class, on the Forge bus, hides vanilla health when this HUD replaces it and
 * clears every client cache on logout.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyPart;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FragileStatusHud {
    private static final ResourceLocation ICONS =
        new ResourceLocation("fragile", "textures/gui/fragile_icons.png");
    private static final int LEFT = 8;
    private static final int TOP = 8;
    private static final int WIDTH = 32;
    private static final BodyPart[] PARTS = BodyPart.values();
    /**
     * The smallest x and y in the layout (LEFT_ARM x and HEAD y), so rebased boxes start at LEFT
     * and TOP.
     */
    private static final int BODY_ORIGIN_X = 42;
    private static final int BODY_ORIGIN_Y = 12;

    /**
     * Declaration order sets row order; u is the horizontal offset of each icon in ICONS.
     */
    private enum Status {
        HEAVY(27),
        LIGHT(18),
        FRACTURE(45),
        WOUND(36),
        PAIN(54),
        DIZZY(63);

        private final int u;

        Status(int u) {
            this.u = u;
        }
    }

    private FragileStatusHud() {
    }

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("body_status", (gui, graphics, partialTick, screenWidth, screenHeight) ->
            render(graphics, screenWidth, screenHeight));
    }

    private static void render(GuiGraphics g, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        // The unscaled HUD panel spans 49 x 120 units
        float hudScale = Math.min(
            FragileConfig.HUD_SCALE.get().floatValue(),
            Math.min(
                screenWidth / 49.0f,
                screenHeight / 120.0f
            )
        );
        // Clamps the configured position to [0, screen size minus scaled panel size].
        int hudX = Math.max(
            0,
            Math.min(FragileConfig.HUD_X.get(), (int) (screenWidth - 49.0f * hudScale))
        );
        int hudY = Math.max(
            0,
            Math.min(FragileConfig.HUD_Y.get(), (int) (screenHeight - 120.0f * hudScale))
        );
        // Nothing is drawn when the config is off, f_91074_ or f_91073_ is missing, f_92062_ or
        // m_5833_() holds, a screen is open, or no health sync has arrived.
        if (!FragileConfig.HUD.get()
            || mc.f_91074_ == null
            || mc.f_91073_ == null
            || mc.f_91066_.f_92062_
            || mc.f_91074_.m_5833_()
            || mc.f_91080_ != null
            || !ClientBodyHealthCache.isSynced()
        ) {
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280246_(1f, 1f, 1f, 1f);
        g.m_280168_().m_85836_();
        // Translate, scale, then shift back by LEFT and TOP, so the panel point (LEFT, TOP) lands
        // exactly at (hudX, hudY).
        g.m_280168_().m_252880_(hudX, hudY, 0f);
        g.m_280168_().m_85841_(hudScale, hudScale, 1f);
        g.m_280168_().m_252880_(-LEFT, -TOP, 0f);
        try {
            for (BodyPart part : PARTS) {
                var box = FragileUiLayout.box(part);
                // Boxes are halved and rebased; HEAD (58, 12, 32, 32) becomes x 16 to 32 and y 8
                // to 24. Taking the far edge from the full box, rather than halving the width,
                // keeps neighbouring parts sharing edges after rounding.
                int x1 = LEFT + Math.round((box.x() - BODY_ORIGIN_X) * 0.5f);
                int y1 = TOP + Math.round((box.y() - BODY_ORIGIN_Y) * 0.5f);
                int x2 = LEFT + Math.round((box.x() + box.width() - BODY_ORIGIN_X) * 0.5f);
                int y2 = TOP + Math.round((box.y() + box.height() - BODY_ORIGIN_Y) * 0.5f);
                FragileBodySilhouette.draw(g, part, x1, y1, x2 - x1, y2 - y1, 1, true);
            }
            // A single row counter is shared, so status icons and then drug icons fill consecutive
            // rows.
            int row = 0;
            for (Status status : Status.values()) {
                if (count(status) > 0) {
                    drawStatus(g, status, row++);
                }
            }
            if (ClientDrugState.analgesicTicks() > 0)
                drawDrug(g, row++, false, ClientDrugState.analgesicTicks());
            if (ClientDrugState.restorativeTicks() > 0)
                drawDrug(g, row, true, ClientDrugState.restorativeTicks());
        } finally {
            g.m_280168_().m_85849_();
            g.m_280246_(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
        }
    }

    private static int count(Status status) {
        int n = 0;
        for (BodyPart part : PARTS) {
            // Counts parts showing the status; DIZZY is tested only on HEAD, so it counts at most
            // 1.
            boolean present = switch (status) {
                case HEAVY -> ClientInjuryCache.bleeding(part) == BleedingState.HEAVY_BLEED;
                case LIGHT -> ClientInjuryCache.bleeding(part) == BleedingState.LIGHT_BLEED;
                case FRACTURE -> ClientInjuryCache.fractured(part);
                case WOUND -> ClientInjuryCache.hasOpenWound(part);
                case PAIN -> ClientInjuryCache.pain(part);
                case DIZZY -> part == BodyPart.HEAD && ClientInjuryCache.dizzy();
            };
            if (present) n++;
        }
        return n;
    }

    private static void drawStatus(GuiGraphics g, Status status, int row) {
        int x = LEFT + WIDTH + 4;
        // Rows are 15 apart and boxes 13 tall, leaving a 2-pixel gap.
        int y = TOP + row * 15;
        g.m_280509_(x, y, x + 13, y + 13, 0x900C1114);
        g.m_280218_(ICONS, x + 2, y + 2, status.u, 10, 9, 9);
    }

    private static void drawDrug(GuiGraphics g, int row, boolean restorative, int ticks) {
        int x = LEFT + WIDTH + 4;
        int y = TOP + row * 15;
        g.m_280509_(x, y, x + 13, y + 13, 0x900C1114);
        // With 100 or fewer ticks left the icon blinks in 5-tick steps: 100 gives 20, which is
        // even, so it is dimmed to 0.38 alpha; 97 gives 19, so it is drawn at full alpha.
        boolean flashing = ticks <= 100 && (ticks / 5) % 2 == 0;
        g.m_280246_(1f, 1f, 1f, flashing ? 0.38f : 1f);
        g.m_280218_(ICONS, x + 2, y + 2, restorative ? 72 : 81, 10, 9, 9);
        g.m_280246_(1f, 1f, 1f, 1f);
    }

    @Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ConnectionEvents {
        private ConnectionEvents() {
        }

        /**
         * Vanilla hearts are hidden only when this HUD is enabled, synced and drawn (no screen open),
         * so they never vanish with nothing to replace them.
         */
        @SubscribeEvent
        public static void hideVanillaHearts(RenderGuiOverlayEvent.Pre event) {
            Minecraft mc = Minecraft.m_91087_();
            if (FragileConfig.HUD.get()
                && FragileConfig.HIDE_VANILLA_HEALTH.get()
                && ClientBodyHealthCache.isSynced()
                && mc.f_91074_ != null
                && !mc.f_91074_.m_5833_()
                && mc.f_91080_ == null
                && event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_HEALTH.id())
            ) {
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Resets every client cache so the next connection starts unsynced; body health only
            // has its sync flag cleared.
            ClientBodyHealthCache.clearSyncFlag();
            ClientInjuryCache.clear();
            ClientDrugState.clear();
            ClientThirstState.clear();
            ClientMedicalUseController.clearLocalState();
        }
    }
}
