/*
 * Tests the body panel drawn beside the inventory, where the recipe book would be. It is opened by
 * the mod's key or by the inventory's own button and is reset when the inventory closes. The
 * helpers turn panel coordinates into screen points, from getBodyPanelLeft and the inventory's gui
 * top, and take part boxes from FragileUiLayout. A hover collects the tooltip lines drawn at one
 * point, and a click reports whether the pre-press event was cancelled, meaning the panel took it.
 * A left click carrying a medical item starts the same server treatment as a right-click use, and
 * synced caches then show the result on the client.
 */
package com.jalnedor.fragile.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.MedicalUseController;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

class FragileInventoryHealthUiTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    // The inventory's tooltip pass draws the panel (InventoryTooltipOrderMixin) with the mouse at (x, y).
    static List<String> hover(InventoryScreen inventory, int x, int y) {
        GuiGraphics graphics = new GuiGraphics(MC, null);
        // Only the pre-tooltip pass is called, so the returned lines are the panel's tooltips
        // alone; an empty list means nothing is hovered or the panel is closed.
        FragileInventoryHealthUi.renderBeforeTooltips(inventory, graphics, x, y);
        return graphics.drawnText;
    }

    // Panel pixel (x, y): the panel takes the recipe book's place beside the inventory.
    static int[] at(InventoryScreen inventory, int x, int y) {
        return new int[] {FragileInventoryHealthUi.getBodyPanelLeft(inventory.f_96543_) + x, inventory.getGuiTop() + y};
    }

    static int[] centre(InventoryScreen inventory, BodyPart part) {
        FragileUiLayout.PartBox box = FragileUiLayout.box(part);
        // The integer halving points at the box's middle pixel, rounding down; a width of 11 gives
        // an offset of 5.
        return at(inventory, box.x() + box.width() / 2, box.y() + box.height() / 2);
    }

    static List<String> hover(InventoryScreen inventory, int[] point) {
        return hover(inventory, point[0], point[1]);
    }

    static boolean click(InventoryScreen inventory, int[] point, int button) {
        // True means the event was cancelled, so the panel consumed the click.
        return MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(inventory, point[0], point[1], button));
    }

    static void carry(ServerPlayer player, ItemStack stack) {
        // The carried stack is set on both the client's and the server player's menu, so the item
        // seen on the client matches what the server checks.
        MC.f_91074_.f_36095_.m_142503_(stack);
        player.f_36096_.m_142503_(stack.m_41777_());
    }

    @Test
    void keyAndButtonOpenThePanelWithSyncedPartsAndADropTreatsThePart() throws Exception {
        ServerPlayer player = TestHost.login("PanelUser");
        // 3 damage leaves the head at 1 of its 4, so the tooltip reads 1.00 / 4.00.
        TestHost.run(player, "fragile damage head 3");
        TestHost.run(player, "fragile injury add chest light_bleed");

        KeyMapping.m_90835_(FragileKeyMappings.OPEN_HEALTH.getKey());
        // One tick processes the key press, and the panel opens together with the inventory.
        TestHost.server().tickServer();
        InventoryScreen inventory = assertInstanceOf(InventoryScreen.class, MC.f_91080_);
        assertTrue(FragileInventoryHealthUi.isBodyPanelOpen());
        assertEquals(List.of("body.fragile.head  1.00 / 4.00"), hover(inventory, centre(inventory, BodyPart.HEAD)));
        // Every other part is untouched, so its current and maximum health are the same value,
        // each printed to two decimals.
        for (BodyPart part : BodyPart.values()) if (part != BodyPart.HEAD)
            assertEquals(List.of(String.format("body.fragile.%s  %.2f / %.2f", part.id(), part.maxHealth(), part.maxHealth())),
                    hover(inventory, centre(inventory, part)));
        // The chest's first status icon (content 7,4 + status 47,56) is its bleed.
        List<String> bleed = hover(inventory, at(inventory, 7 + 47 + 4, 4 + 56 + 4));
        assertEquals("injury.fragile.light_bleed", bleed.get(0));
        assertEquals("injury.fragile.part body.fragile.chest", bleed.get(bleed.size() - 1));

        // Closing resets the panel; the inventory's own button opens it again.
        MC.m_91152_(null);
        inventory = new InventoryScreen(MC.f_91074_);
        MC.m_91152_(inventory);
        assertFalse(FragileInventoryHealthUi.isBodyPanelOpen());
        assertEquals(List.of(), hover(inventory, centre(inventory, BodyPart.HEAD)));
        // The click lands 5 pixels inside the button, which sits 104 + 22 pixels right of the gui
        // left and 22 pixels above the vertical middle.
        assertTrue(inventory.m_6375_(inventory.getGuiLeft() + 104 + 22 + 5, inventory.f_96544_ / 2 - 22 + 5, 0));
        assertTrue(FragileInventoryHealthUi.isBodyPanelOpen());

        // A bandage dropped on the chest box sends the treatment, which stops the bleed after its use time.
        carry(player, new ItemStack(ModItems.GAUZE_BANDAGE.get()));
        assertTrue(click(inventory, centre(inventory, BodyPart.CHEST), 0));
        assertTrue(MedicalUseController.isTreating(player));
        // The bleed ends on the server after the use time, and the client cache shows the same
        // state, so the change was synced.
        for (int i = 0; i < 60; i++) TestHost.server().tickServer();
        assertEquals(BleedingState.NONE, BodyInjuryState.bleeding(player, BodyPart.CHEST));
        assertEquals(BleedingState.NONE, ClientInjuryCache.bleeding(BodyPart.CHEST));
        MC.m_91152_(null);
    }

    @Test
    void boxesHoverStatusesAndDropsFollowTheirRules() throws Exception {
        ServerPlayer player = TestHost.login("PanelBoxes");
        TestHost.run(player, "fragile damage left_arm 6");
        TestHost.run(player, "fragile injury add chest light_bleed");
        TestHost.run(player, "fragile injury add chest fracture");
        TestHost.run(player, "fragile injury add chest open_wound");
        MC.m_91152_(null);
        KeyMapping.m_90835_(FragileKeyMappings.OPEN_HEALTH.getKey());
        TestHost.server().tickServer();
        InventoryScreen inventory = (InventoryScreen) MC.f_91080_;

        // Right and bottom edges are outside a box; outside the panel nothing shows.
        assertEquals(List.of("body.fragile.head  4.00 / 4.00"), hover(inventory, at(inventory, 89, 20)));
        // Box ranges are half-open: x 89 is still inside the head box and x 90 is not, while x 200
        // lies outside the panel entirely.
        assertEquals(List.of(), hover(inventory, at(inventory, 90, 20)));
        assertEquals(List.of(), hover(inventory, at(inventory, 200, 20)));
        // Chest statuses take slots in order: bleed, open wound (paused while bleeding), fracture.
        assertEquals("injury.fragile.open_wound", hover(inventory, at(inventory, 7 + 47 + 14, 64)).get(0));
        assertTrue(hover(inventory, at(inventory, 7 + 47 + 14, 64)).get(2).startsWith("injury.fragile.open_wound.paused"));
        assertEquals("injury.fragile.fracture", hover(inventory, at(inventory, 7 + 47 + 24, 64)).get(0));
        // The heart of a blacked-out arm explains the surgery it needs, before the part's box tooltip.
        assertEquals("This body part is blacked out. Surgery is required.", String.join(" ", hover(inventory, at(inventory, 7 + 4 + 4, 4 + 46 + 4))));

        // Inside the panel a click is taken whatever is carried; only a left click with a medical item treats.
        carry(player, new ItemStack(Items.f_42516_));
        // A vanilla, non-medical item still has its left click taken inside a box, but it starts
        // no treatment.
        assertTrue(click(inventory, centre(inventory, BodyPart.CHEST), 0));
        carry(player, new ItemStack(ModItems.GAUZE_BANDAGE.get()));
        assertTrue(click(inventory, centre(inventory, BodyPart.CHEST), 1));
        // Panel pixel 3,3 lies outside every box yet still inside the panel, so the click is
        // taken.
        assertTrue(click(inventory, at(inventory, 3, 3), 0));
        assertFalse(MedicalUseController.isTreating(player));
        // A click outside the panel is left for the inventory to handle.
        assertFalse(click(inventory, at(inventory, 200, 20), 0));
        MC.m_91152_(null);
    }
}
