/*
 * Tests the damage history the client shows after death. The server records each hit with its
 * tick, cause, part masks and amount, and on death sends a DeathReportPacket with the fatal record
 * and a newest-first list; DeathReportUi keeps the last one in a static field. The death screen
 * gets a "Damage history" button and a summary line, and the report screen lists each record with
 * its age, cause, amount and parts. The second test checks the label and part helpers, the HP-0
 * rules, translated lines, and that a Clone event drops the stored report.
 */
package com.jalnedor.fragile.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.DamageRecord;
import com.jalnedor.fragile.network.DeathReportPacket;
import com.jalnedor.fragile.network.ModNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class DeathReportScreenTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    static List<String> render(Screen screen) {
        GuiGraphics graphics = new GuiGraphics(MC, null);
        screen.m_88315_(graphics, 0, 0, 0F);
        // The Render.Post event is posted as well so that event handlers which add to vanilla
        // screens draw their text too; the death screen's button label and HP summary line are
        // checked from this output.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, 0, 0, 0F));
        return graphics.drawnText;
    }

    static Button button(Screen screen, String label) {
        return (Button) screen.m_6702_().stream()
                .filter(w -> w instanceof Button b && b.m_6035_().getString().equals(label)).findFirst().orElseThrow();
    }

    // The client shows the death screen when its player dies; its history button opens the report.
    static List<String> report(String label) {
        DeathScreen death = new DeathScreen(Component.m_237113_("died"), false);
        MC.m_91152_(death);
        // The label is a parameter because the locale checks must click the translated button;
        // assertInstanceOf fails unless the click opened a DeathReportScreen.
        button(death, label).m_5691_();
        return render(assertInstanceOf(DeathReportScreen.class, MC.f_91080_));
    }


    @Test
    void deathScreenOpensTheReportOfTheFatalAndEarlierHits() throws Exception {
        ServerPlayer player = TestHost.login("Dying");
        player.m_6469_(player.m_269291_().source(DamageTypes.f_268515_), 2F);
        // 40 ticks at 20 ticks per second is why the earlier hit reads "2.0s ago" beside the fatal
        // one.
        for (int i = 0; i < 40; i++) TestHost.server().tickServer();
        player.m_6469_(player.m_269291_().source(DamageTypes.f_268671_), 1000F);
        assertFalse(player.m_6084_());

        DeathScreen death = new DeathScreen(Component.m_237113_("Dying fell"), false);
        MC.m_91152_(death);
        List<String> deathText = render(death);
        assertTrue(deathText.contains("Damage history"));
        // The summary is the last text drawn on the death screen.
        assertTrue(deathText.get(deathText.size() - 1).endsWith("HP 0: Whole body"), deathText.toString());
        button(death, "Damage history").m_5691_();
        Screen screen = MC.f_91080_;
        List<String> text = render(assertInstanceOf(DeathReportScreen.class, screen));
        assertEquals(List.of("Damage history", "Hit: Whole body", "HP 0: Whole body", "", "Recent damage · Newest first"), text.subList(0, 5));
        int fall = text.indexOf("0.0s ago · Fall · 37.80 damage");
        int magic = text.indexOf("2.0s ago · Magic · 4.20 damage");
        // Newest first: the fatal fall hit must come before the earlier magic hit, and every
        // record is followed by its own Hit line.
        assertTrue(fall > 0 && magic > fall, text.toString());
        assertEquals("Hit: Whole body", text.get(magic + 1));
        button(screen, "Back").m_5691_();
        // Back must return to the very same death screen object, not a new one.
        assertSame(death, MC.f_91080_);
        MC.m_91152_(null);
    }

    @Test
    void causeLabelsPartsAndTheReportFollowTheirRules() {
        ServerPlayer player = TestHost.login("Reported");
        // Both gun ids map to Gunshot, and a cause with no label of its own falls back to "Other
        // damage".
        assertEquals("Gunshot", DeathReportUi.cause("gun:tacz"));
        assertEquals("Gunshot", DeathReportUi.cause("scguns:bullet"));
        assertEquals("Other damage", DeathReportUi.cause("falling_anvil"));
        assertEquals("None", DeathReportUi.parts(0));
        // A mask of 0 reads "None"; set bits are listed in part order and joined with ", ".
        assertEquals("Head, Right Leg", DeathReportUi.parts(DamageRecord.bit(BodyPart.HEAD) | DamageRecord.bit(BodyPart.RIGHT_LEG)));
        // The line's prefix comes from the cause, and mask 0x7f (the low seven bits set) reads as
        // "Whole body".
        assertEquals("Bleeding: Whole body", DeathReportUi.impact(new DamageRecord(0, "blood_loss", 0x7f, 0, 0, 1F)));
        // An empty mask reads "Unknown", both for affected parts and for the fatal part.
        assertEquals("Affected: Unknown", DeathReportUi.impact(new DamageRecord(0, "contamination", 0, 0, 0, 1F)));
        assertEquals("Fatal part: Unknown", DeathReportUi.fatal(new DamageRecord(0, "other", 0, 0, 0, 0F)));

        // Only a part both zeroed and hit (or fatal) is listed at HP 0; a record after the fatal tick reads 0 s.
        DamageRecord fatal = new DamageRecord(100, "magic", DamageRecord.bit(BodyPart.HEAD), 0, DamageRecord.bit(BodyPart.HEAD), 3F);
        // Chest and abdomen are both zeroed, but only chest is hit, so the line reads "HP 0:
        // Chest" and abdomen is left out; the fatal head record fills the HP 0 header at index 2.
        DamageRecord later = new DamageRecord(120, "lava", DamageRecord.bit(BodyPart.CHEST),
                DamageRecord.bit(BodyPart.CHEST) | DamageRecord.bit(BodyPart.ABDOMEN), 0, 1F);
        // The list goes out newest first, and the screen keeps that order.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DeathReportPacket(fatal, List.of(later, fatal)));
        List<String> text = report("Damage history");
        assertEquals("HP 0: Head", text.get(2));
        assertEquals(List.of("0.0s ago · Lava · 1.00 damage", "Hit: Chest · HP 0: Chest", "",
                "0.0s ago · Magic · 3.00 damage", "Hit: Head"), text.subList(5, 10));
        // Under ko_kr and ru_ru the button label and the age, cause and amount are translated,
        // with the Russian line putting the amount after its own word; the finally block restores
        // en_us because the other tests match English strings.
        MC.m_91102_().m_264110_("ko_kr");
        try {
            assertTrue(report("피해 기록").contains("0.0초 전 · 용암 · 1.00 피해"));
            MC.m_91102_().m_264110_("ru_ru");
            assertTrue(report("История урона").contains("0.0 с назад · Лава · Урон: 1.00"));
        } finally {
            MC.m_91102_().m_264110_("en_us");
        }

        // A respawned player's death screen waits for a new report.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(MC.f_91074_, MC.f_91074_));
        DeathScreen death = new DeathScreen(Component.m_237113_("died"), false);
        MC.m_91152_(death);
        button(death, "Damage history").m_5691_();
        assertSame(death, MC.f_91080_);
        MC.m_91152_(null);
    }
}
