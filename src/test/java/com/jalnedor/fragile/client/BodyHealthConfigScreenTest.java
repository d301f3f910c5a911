/*
 * Tests the body-health settings screen that the mod's config-screen extension point builds, by
 * typing into its edit boxes, pressing its buttons and reading back the text a render draws. The
 * first test saves a new head maximum as an operator and checks that current health keeps its
 * ratio on the server and that the client cache gets the new value. The second test covers input
 * the screen refuses, the reply a non-operator gets, and the screen shown with no local player.
 * Config values live for the whole test JVM, so any change must be put back before the test ends.
 */
package com.jalnedor.fragile.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyPart;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.Test;

class BodyHealthConfigScreenTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    // The mods list opens the mod's config entry over its own screen.
    static Screen open(Screen parent) {
        Screen screen = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(MC, parent);
        MC.m_91152_(screen);
        return screen;
    }

    static List<String> render(Screen screen) {
        // The strings a render draws collect in drawnText in draw order, so tests check for lines
        // with contains or by index.
        GuiGraphics graphics = new GuiGraphics(MC, null);
        screen.m_88315_(graphics, 0, 0, 0F);
        return graphics.drawnText;
    }

    static EditBox field(Screen screen, BodyPart part) {
        // Edit boxes are matched to parts by ordinal, so this relies on the screen adding exactly
        // one edit box per BodyPart, in enum order, ahead of any other edit box.
        return (EditBox) screen.m_6702_().stream().filter(EditBox.class::isInstance).toList().get(part.ordinal());
    }

    static Button button(Screen screen, String label) {
        return (Button) screen.m_6702_().stream()
                .filter(w -> w instanceof Button b && b.m_6035_().getString().equals(label)).findFirst().orElseThrow();
    }

    // Clears the field and types the text key by key; the field's filter drops what it refuses.
    static void type(EditBox box, String text) {
        while (!box.m_94155_().isEmpty()) box.m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) box.m_5534_(c, 0);
    }

    static void saveHead(Screen screen, String value) {
        type(field(screen, BodyPart.HEAD), value);
        button(screen, "Save").m_5691_();
    }

    @Test
    void operatorSavesHeadFromTheModsConfigEntryKeepingTheRatio() throws Exception {
        ServerPlayer op = TestHost.login("SettingsOp");
        // Head at 2 of 4 is the 50% ratio the save must keep.
        TestHost.run(op, "fragile damage head 2");
        Screen screen = open(null);
        assertTrue(screen instanceof BodyHealthConfigScreen);
        List<String> text = render(screen);
        assertTrue(text.containsAll(List.of("Fragile · Body Health", "Head", "1–100 HP · Applies to everyone in this world", "4", "8")), text.toString());
        // The finally block puts head back to 4 even if an assertion fails, because the other test
        // expects the default of 4.
        try {
            saveHead(screen, "12");
            assertTrue(render(screen).contains("Saved · Current health ratio preserved"));
            assertEquals(12.0F, FragileConfig.bodyMax(BodyPart.HEAD));
            // 2 of 4 is 0.5, and 0.5 of the new maximum 12 is 6.
            assertEquals(6.0F, BodyHealth.get(op, BodyPart.HEAD), 1e-4F);
            // The client cache reading 12 shows that the saved value was synced back to the
            // client.
            assertEquals(12.0F, ClientBodyHealthCache.getMax(BodyPart.HEAD));
        } finally {
            saveHead(screen, "4");
        }
        assertEquals(4.0F, FragileConfig.bodyMax(BodyPart.HEAD));
        button(screen, "Close").m_5691_();
        assertEquals(null, MC.f_91080_);
    }

    @Test
    void fieldsAreCheckedAndRepliesShowTheirStatus() throws Exception {
        TestHost.login("SettingsFirst");
        Screen screen = open(null);
        // "abc" never reaches the field; 0 and an empty field are refused before anything is sent.
        type(field(screen, BodyPart.CHEST), "abc");
        assertEquals("", field(screen, BodyPart.CHEST).m_94155_());
        // An empty chest field is refused on the client before anything is sent.
        button(screen, "Save").m_5691_();
        assertTrue(render(screen).contains("Enter 1–100 HP for each body part."));
        saveHead(screen, "0");
        assertTrue(render(screen).contains("Enter 1–100 HP for each body part."));
        // Head staying at 4 shows that neither refused save reached the config.
        assertEquals(4.0F, FragileConfig.bodyMax(BodyPart.HEAD));

        // A player without permission reads the values but may not save them.
        ServerPlayer guest = TestHost.login("SettingsGuest");
        guest.setPermissionLevel(0);
        screen = open(null);
        assertTrue(render(screen).contains("Read only · Server operators can edit"));
        assertFalse(button(screen, "Save").f_93623_);
        // Sending the packet directly skips the disabled screen, so the refusal checked next has
        // to come from the receiving side, and the screen then shows that reply.
        com.jalnedor.fragile.network.ModNetwork.CHANNEL.sendToServer(
                new com.jalnedor.fragile.network.BodySettingsPacket(true, new double[] {12, 8, 6, 6, 6, 6, 6}));
        assertTrue(render(screen).contains("Only server operators can change these settings."));
        assertEquals(4.0F, FragileConfig.bodyMax(BodyPart.HEAD));

        // Outside a world the screen only tells where to open it.
        LocalPlayer player = MC.f_91074_;
        // Clearing the client's player field is how the test reaches the no-world branch; the
        // finally block restores it and closes the screen so later tests still have a player.
        MC.f_91074_ = null;
        try {
            assertTrue(render(open(null)).contains("Enter a world, then open the mod settings."));
        } finally {
            MC.f_91074_ = player;
            MC.m_91152_(null);
        }
    }
}
