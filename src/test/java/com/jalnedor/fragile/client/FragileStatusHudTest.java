/*
 * Draws one GUI frame at a time through every registered overlay and records which overlays ran
 * and which textures they drew, so the tests can check the mod's body-status and thirst HUDs
 * against the config, the sync state and the client's view. frame() posts a Pre event for each
 * overlay before rendering it, so a listener that cancels the event hides that overlay. The
 * Recorder collects the overlay ids and each texture path with its u offset. Both tests share the
 * one client instance, so the second test restores the config flag, the hidden-GUI flag and the
 * screen in a finally block.
 */
package com.jalnedor.fragile.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.config.FragileConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

class FragileStatusHudTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    // Keeps the textures a HUD blits ("path u"), which the stand-in's GuiGraphics does not draw.
    static final class Recorder extends GuiGraphics {
        /**
         * Each entry is the texture path, a space and the u offset, so count can match a whole
         * texture or one icon cell such as "textures/gui/fragile_icons.png 18".
         */
        final List<String> blits = new ArrayList<>();
        /**
         * Overlay ids in the order they rendered; an overlay whose Pre event was cancelled never
         * appears here.
         */
        final List<String> shown = new ArrayList<>();
        /**
         * Carries leftHeight and rightHeight, which the overlays read and raise as they stack rows
         * on each side.
         */
        final ForgeGui gui = new ForgeGui(MC);

        Recorder() {
            super(MC, null);
        }

        @Override
        public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
            blits.add(texture.m_135815_() + " " + u);
        }

        long count(String path) {
            // A prefix match: a bare path counts every cell drawn from that texture, while a path
            // plus u counts only that one cell.
            return blits.stream().filter(b -> b.startsWith(path)).count();
        }
    }

    // One frame of the GUI as Forge's Gui draws it: each overlay in order unless its Pre event is cancelled.
    static Recorder frame() {
        Recorder r = new Recorder();
        // Both sides start at 39, so an assertion of 49 means the overlays added 10 on the left
        // and 59 means they added 20.
        r.gui.leftHeight = r.gui.rightHeight = 39;
        for (NamedGuiOverlay overlay : ModLoader.getGuiOverlays()) {
            // post returns true when a listener cancelled the event; the loop then skips both
            // recording and rendering, which is how the vanilla hearts are hidden.
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(r, 0F, overlay))) continue;
            r.shown.add(overlay.id().toString());
            // Every overlay gets partial tick 0 and a 427 by 240 screen.
            overlay.overlay().render(r.gui, r, 0F, 427, 240);
        }
        return r;
    }

    @Test
    void bodyAndThirstHudsDrawOnceSyncedAndVanillaHeartsHide() throws Exception {
        ServerPlayer player = TestHost.login("HudUser");
        // The light chest bleed gives the body HUD a state to draw, which the frame below shows as
        // exactly one icon at u 18.
        TestHost.run(player, "fragile injury add chest light_bleed");
        Recorder r = frame();
        assertFalse(r.shown.contains("minecraft:player_health"));
        assertTrue(r.shown.containsAll(List.of("fragile:body_status", "fragile:thirst")));
        assertEquals(1, r.count("textures/gui/fragile_icons.png 18"));
        assertEquals(20, r.count("textures/gui/fragile_thirst_icons.png"));
        // With the hearts hidden, the left side rises from 39 to 49.
        assertEquals(49, r.gui.leftHeight);
    }

    @Test
    void hudsFollowTheirHideRules() throws Exception {
        ServerPlayer player = TestHost.login("HudRules");
        try {
            // With the HUD off the hearts stay, the body HUD draws nothing and the droplets stack on the left.
            FragileConfig.HUD.set(false);
            Recorder off = frame();
            assertTrue(off.shown.contains("minecraft:player_health"));
            assertEquals(0, off.count("textures/gui/fragile_icons.png"));
            assertEquals(20, off.count("textures/gui/fragile_thirst_icons.png"));
            // With the hearts back, the left side ends 10 higher than in the first test, at 59.
            assertEquals(59, off.gui.leftHeight);
            FragileConfig.HUD.set(true);
            // Before a sync the hearts stay and nothing of the mod draws.
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(MC.f_91074_));
            Recorder unsynced = frame();
            assertTrue(unsynced.shown.contains("minecraft:player_health"));
            assertEquals(List.of(), unsynced.blits);
            // The new damage and heavy bleed send a fresh state, which shows as one icon at u 27.
            TestHost.run(player, "fragile damage head 1");
            TestHost.run(player, "fragile injury add chest heavy_bleed");
            assertEquals(1, frame().count("textures/gui/fragile_icons.png 27"));
            // Hidden GUI or an open screen: no body HUD.
            MC.f_91066_.f_92062_ = true;
            assertEquals(List.of(), frame().blits);
            MC.f_91066_.f_92062_ = false;
            MC.m_91152_(new InventoryScreen(MC.f_91074_));
            // With a screen open, only the body icons are checked to be absent.
            assertEquals(0, frame().count("textures/gui/fragile_icons.png"));
        } finally {
            // These run even when an assertion fails, so later tests find the shared client in its
            // default state.
            FragileConfig.HUD.set(true);
            MC.f_91066_.f_92062_ = false;
            MC.m_91152_(null);
        }
    }
}
