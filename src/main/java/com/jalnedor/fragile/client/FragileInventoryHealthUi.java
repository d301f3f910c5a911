/*
 * Client-only inventory add-on that swaps the recipe-book area for a body-health panel. It draws
 * per-part health, hearts, status icons and tooltips, and turns a left click with a carried
 * medical item on a body part into a treatment request to the server. A key press outside any
 * screen sets the panel flags and opens the inventory. The screen-init handler then consumes the
 * one-shot flag, closes the recipe book, asks the server for body health and adds an invisible
 * toggle button whose look is painted by renderPanelSwitches. Drawing reads ClientBodyHealthCache,
 * ClientInjuryCache and ClientDrugState, and every handler shares the static panel state, which is
 * reset when the inventory closes. Hit tests rebuild the same boxes and slot geometry that drawing
 * uses, so hover and click areas line up with what is shown.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.MedicalTreatmentSystem;
import com.jalnedor.fragile.network.ApplyMedicalTreatmentPacket;
import com.jalnedor.fragile.network.ModNetwork;
import com.jalnedor.fragile.network.RequestBodyHealthPacket;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FragileInventoryHealthUi {
    /**
     * Panel background; drawPanelFrame copies a 147x166 region starting one texel in from the
     * texture's top-left corner.
     */
    private static final ResourceLocation FRAGILE_PANEL_LOCATION =
            new ResourceLocation("fragile", "textures/gui/fragile_health_panel.png");
    /**
     * Recipe-book switch sprites: the idle frame sits at v 0 and the hovered frame at v 19, both
     * 20x18.
     */
    private static final ResourceLocation RECIPE_BUTTON_LOCATION = new ResourceLocation("textures/gui/recipe_button.png");
    private static final ResourceLocation GUI_ICONS_LOCATION = new ResourceLocation("textures/gui/icons.png");
    /**
     * Sheet holding the blackout hearts and the status icons, addressed by the coordinate
     * constants below.
     */
    private static final ResourceLocation FRAGILE_ICONS_LOCATION =
            new ResourceLocation("fragile", "textures/gui/fragile_icons.png");
    /**
     * Static label art, copied as one CONTENT_WIDTH x CONTENT_HEIGHT block.
     */
    private static final ResourceLocation HEALTH_LABELS_LOCATION =
            new ResourceLocation("fragile", "textures/gui/fragile_health_labels.png");
    /**
     * Texture coordinates of the 9x9 blackout heart in FRAGILE_ICONS_LOCATION: the first pair is
     * used for parts that can be surgically repaired, the second for parts that cannot.
     */
    private static final int BLACKOUT_HEART_SIZE = 9;
    private static final int SURGERY_OK_HEART_U = 18;
    private static final int SURGERY_OK_HEART_V = 1;
    private static final int SURGERY_NO_HEART_U = 27;
    private static final int SURGERY_NO_HEART_V = 1;

    /**
     * Heart sprite coordinates in GUI_ICONS_LOCATION. Each heart is an empty container at
     * HEART_EMPTY_U, or the blinking one, overlaid by a full or half fill; v selects the normal or
     * hardcore row.
     */
    private static final int HEART_SIZE = 9;
    private static final int HEART_EMPTY_U = 16;
    private static final int HEART_EMPTY_BLINK_U = 25;
    private static final int HEART_FULL_U = 52;
    private static final int HEART_HALF_U = 61;
    private static final int HEART_NORMAL_V = 0;
    private static final int HEART_HARDCORE_V = 45;

    /**
     * Panel geometry matches the recipe book so the panel can take its place: 147x166, shifted 86
     * px left of centre on wide screens. Below INVENTORY_NARROW_THRESHOLD both the panel and the
     * inventory are centred on the same axis.
     */
    private static final int RECIPE_BOOK_WIDTH = 147;
    private static final int RECIPE_BOOK_HEIGHT = 166;
    private static final int RECIPE_BOOK_X_OFFSET = 86;
    private static final int PANEL_SWITCH_WIDTH = 20;
    private static final int PANEL_SWITCH_HEIGHT = 18;
    private static final int PANEL_SWITCH_GAP = 2;
    /**
     * Offset of the recipe-book switch from the inventory's left edge; the health switch sits
     * PANEL_SWITCH_GAP pixels to its right.
     */
    private static final int RECIPE_BUTTON_INVENTORY_X = 104;
    private static final int INVENTORY_NARROW_THRESHOLD = 379;
    /**
     * Inner content rectangle relative to the panel's top-left. HUD layouts, labels and the
     * aggregate readout are placed from this origin, while body boxes use the panel origin.
     */
    private static final int CONTENT_X = 7;
    private static final int CONTENT_Y = 4;
    private static final int CONTENT_WIDTH = 133;
    private static final int CONTENT_HEIGHT = 154;

    /**
     * Health bar: a 33x7 frame with a 31x5 fill area inside a 1 px border.
     */
    private static final int HEALTH_BAR_WIDTH = 33;
    private static final int HEALTH_BAR_HEIGHT = 7;
    private static final int HEALTH_BAR_INNER_WIDTH = 31;

    /**
     * Status icons are 9x9 on a 10 px pitch, three per row; each kind picks a column u on row
     * STATUS_ICON_V of FRAGILE_ICONS_LOCATION.
     */
    private static final int STATUS_ICON_SIZE = 9;
    private static final int STATUS_ICON_GAP = 1;
    private static final int LIGHT_BLEED_U = 18;
    private static final int HEAVY_BLEED_U = 27;
    private static final int OPEN_WOUND_U = 36;
    private static final int FRACTURE_U = 45;
    private static final int STATUS_ICON_V = 10;

    /**
     * Per-part bleed loss, used only for the displayed rate; currentBleedHpPerMinute scales the
     * sum by the bleed-damage config value.
     */
    private static final float LIGHT_BLEED_HP_PER_MINUTE = 3.6F;

    private static final float HEAVY_BLEED_HP_PER_MINUTE = 6.0F;

    /**
     * True while the body panel replaces the recipe-book area; read and written by all the event
     * handlers and by the render hook.
     */
    private static boolean bodyPanelOpen;
    /**
     * One-shot flag set by the key handler so the next InventoryScreen init opens with the panel;
     * cleared when consumed.
     */
    private static boolean openBodyOnNextInventory;
    /**
     * Toggle button of the current inventory screen, rebuilt on each init and set to null on
     * close; syncHealthButtonPosition does nothing while it is null.
     */
    private static Button healthPanelButton;

    private FragileInventoryHealthUi() {
    }

    /**
     * Opens the inventory with the body panel when the health key is pressed outside any screen.
     * Only the END phase is handled, so the check runs once per tick. It does nothing without a
     * player and level or while a screen is showing; inside the inventory the key is handled by
     * onScreenKeyPressed instead.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null) {
            return;
        }

        // Drains every queued press of the key. Each press sets both flags and opens a fresh
        // InventoryScreen, so the init handler finds openBodyOnNextInventory set.
        while (FragileKeyMappings.OPEN_HEALTH.m_90859_()) {
            bodyPanelOpen = true;
            openBodyOnNextInventory = true;
            minecraft.m_91152_(new InventoryScreen(minecraft.f_91074_));
        }
    }

    /**
     * Runs after every inventory init. It consumes the one-shot flag and, when the panel is open,
     * closes the recipe book and requests fresh body health, then creates the toggle button.
     */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen inventory)) {
            return;
        }

        if (openBodyOnNextInventory) {
            bodyPanelOpen = true;
            openBodyOnNextInventory = false;
        }

        if (bodyPanelOpen) {
            closeRecipeBook(inventory);
            requestBodyHealth();
        }

        // The button sits 22 px right of the recipe-book switch, at half the screen height minus
        // 22; e.g. with guiLeft 150 it spans x 276 to 296.
        int buttonX = healthButtonX(inventory);
        int buttonY = panelSwitchY(inventory);

        // The label is empty and alpha is zeroed so the widget itself does not show; it only
        // supplies the click area, and renderPanelSwitches paints the switch. The callback
        // captures this screen instance.
        healthPanelButton = Button.m_253074_(Component.m_237119_(), button -> toggleBodyPanel(inventory))
                .m_252987_(buttonX, buttonY, PANEL_SWITCH_WIDTH, PANEL_SWITCH_HEIGHT)
                .m_253136_();
        healthPanelButton.m_93650_(0.0F);
        event.addListener(healthPanelButton);
    }

    /**
     * Lets the same health key close or reopen the panel while the inventory is open. The event is
     * cancelled on a match so the press is not also passed on to the screen's own key handling.
     */
    @SubscribeEvent
    public static void onScreenKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen inventory)) {
            return;
        }

        if (FragileKeyMappings.OPEN_HEALTH.isActiveAndMatches(InputConstants.m_84827_(event.getKeyCode(), event.getScanCode()))) {
            toggleBodyPanel(inventory);
            event.setCanceled(true);
        }
    }

    /**
     * Converts a value kept in tenths to a display string: whole results drop the decimal, others
     * keep one place. E.g. 40 gives "4" and 35 gives "3.5"; Locale.ROOT keeps the decimal point a
     * dot in every user locale.
     */
    private static String formatMedicalHp(int resource) {
        float hp = resource / 10.0F;
        if (Math.abs(hp - Math.round(hp)) < 0.001F) {
            return Integer.toString(Math.round(hp));
        }
        return String.format(Locale.ROOT, "%.1f", hp);
    }

    /**
     * Adds medical item descriptions on every item tooltip event; MedicalItemDescriptions decides
     * what to append.
     */
    @SubscribeEvent
    public static void onMedicalItemTooltip(ItemTooltipEvent event) {
        MedicalItemDescriptions.append(event);
    }

    /**
     * Handles clicks on the body panel while the cursor carries a stack. Left and right clicks
     * inside the panel are cancelled so they never reach the inventory slots or the area
     * underneath; other buttons pass through.
     */
    @SubscribeEvent
    public static void onMedicalDropToBodyPart(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen inventory) || !bodyPanelOpen) {
            return;
        }
        ItemStack carried = inventory.m_6262_().m_142621_();
        if (carried == null || carried.m_41619_()) {
            return;
        }

        int left = panelLeft(inventory);
        int top = inventory.getGuiTop();
        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();
        if (!isInsidePanel(left, top, mouseX, mouseY)) {
            return;
        }

        if (event.getButton() != 0 && event.getButton() != 1) {
            return;
        }

        event.setCanceled(true);
        // Only a left click with a medical item acts; a right click, or a click with a non-medical
        // stack, is swallowed without effect.
        if (event.getButton() != 0 || !MedicalTreatmentSystem.isMedicalItem(carried)) {
            return;
        }
        // Hit testing rebuilds the same boxes the renderer draws, so a drop lands on the part
        // shown under the cursor. Only the silhouette boxes count here, not the HUD bars, and the
        // packet carries only the part.
        BodyBox[] boxes = createBodyBoxes(left, top);
        HoverTarget hovered = findHovered(boxes, mouseX, mouseY);
        if (hovered != null) {
            ModNetwork.CHANNEL.sendToServer(new ApplyMedicalTreatmentPacket(hovered.part()));
        }
    }

    /**
     * Public hit test on the full 147x166 panel rectangle; returns false while the panel is closed
     * or when no screen is given. Bounds are half-open, so the pixel at left + 147 is outside.
     */
    public static boolean isInsideBodyPanel(InventoryScreen inventory, double mouseX, double mouseY) {
        if (!bodyPanelOpen || inventory == null) {
            return false;
        }
        int left = panelLeft(inventory);
        int top = inventory.getGuiTop();
        return mouseX >= left
                && mouseX < left + RECIPE_BOOK_WIDTH
                && mouseY >= top
                && mouseY < top + RECIPE_BOOK_HEIGHT;
    }

    /**
     * Same half-open rectangle test as isInsideBodyPanel, on precomputed integer coordinates.
     */
    private static boolean isInsidePanel(int left, int top, int mouseX, int mouseY) {
        return mouseX >= left
                && mouseX < left + RECIPE_BOOK_WIDTH
                && mouseY >= top
                && mouseY < top + RECIPE_BOOK_HEIGHT;
    }

    /**
     * Render hook for the inventory that draws the panel and both switches. If the recipe book has
     * been opened some other way, the panel closes first, because the two share the same screen
     * area and the book takes precedence. The button is repositioned every frame because the
     * inventory's left edge shifts as panels open and close.
     */
    public static void renderBeforeTooltips(InventoryScreen inventory, GuiGraphics graphics, int mouseX, int mouseY) {
        if (bodyPanelOpen && inventory.m_5564_().m_100385_()) {
            bodyPanelOpen = false;
        }

        if (bodyPanelOpen) {
            int left = panelLeft(inventory);
            int top = inventory.getGuiTop();
            renderBodyPanel(graphics, left, top, mouseX, mouseY);
        }
        syncHealthButtonPosition(inventory);
        renderPanelSwitches(graphics, inventory, mouseX, mouseY);
    }

    /**
     * Closing the inventory always resets the panel, so an inventory opened normally starts
     * without it. It also drops the button reference of the closed screen.
     */
    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        if (event.getScreen() instanceof InventoryScreen) {
            bodyPanelOpen = false;
            healthPanelButton = null;
        }
    }

    private static int recipeButtonX(InventoryScreen inventory) {
        return inventory.getGuiLeft() + RECIPE_BUTTON_INVENTORY_X;
    }

    private static int healthButtonX(InventoryScreen inventory) {
        return recipeButtonX(inventory) + PANEL_SWITCH_WIDTH + PANEL_SWITCH_GAP;
    }

    /**
     * Same vertical placement as the recipe-book switch: half the screen height minus 22, e.g. a
     * height of 240 gives y 98.
     */
    private static int panelSwitchY(InventoryScreen inventory) {
        return inventory.f_96544_ / 2 - 22;
    }

    private static void syncHealthButtonPosition(InventoryScreen inventory) {
        if (healthPanelButton == null) {
            return;
        }
        healthPanelButton.m_252865_(healthButtonX(inventory));
        healthPanelButton.m_253211_(panelSwitchY(inventory));
    }

    /**
     * Paints both switches over the inventory, testing hover with half-open 20x18 rectangles. The
     * plain recipe-book frame is drawn only when the book is closed and the cursor is off it. An
     * open book gets the pressed overlay instead, in the same way the health switch shows its own
     * open state.
     */
    private static void renderPanelSwitches(GuiGraphics graphics, InventoryScreen inventory, int mouseX, int mouseY) {
        int bookX = recipeButtonX(inventory);
        int buttonY = panelSwitchY(inventory);
        int healthX = healthButtonX(inventory);
        boolean healthHovered = mouseX >= healthX && mouseX < healthX + PANEL_SWITCH_WIDTH
                && mouseY >= buttonY && mouseY < buttonY + PANEL_SWITCH_HEIGHT;
        boolean bookHovered = mouseX >= bookX && mouseX < bookX + PANEL_SWITCH_WIDTH
                && mouseY >= buttonY && mouseY < buttonY + PANEL_SWITCH_HEIGHT;
        boolean bookOpen = inventory.m_5564_().m_100385_();

        if (!bookOpen && !bookHovered) {
            drawRecipeBookSwitchNormal(graphics, bookX, buttonY);
        }
        drawHealthPanelSwitch(graphics, healthX, buttonY, healthHovered, bodyPanelOpen);
        if (bookOpen) {
            drawPressedSwitchOverlay(graphics, bookX, buttonY);
        }
    }

    private static void drawRecipeBookSwitchNormal(GuiGraphics graphics, int x, int y) {
        graphics.m_280218_(RECIPE_BUTTON_LOCATION, x, y, 0, 0, PANEL_SWITCH_WIDTH, PANEL_SWITCH_HEIGHT);
    }

    /**
     * Draws the health switch from the recipe-button frame. It uses the hovered frame at v 19 only
     * when not pressed, a grey interior when idle and a blue one when hovered or pressed, and the
     * pressed bevel when open. The green plus is drawn last so it stays on top of the fill and the
     * overlay.
     */
    private static void drawHealthPanelSwitch(GuiGraphics graphics, int x, int y, boolean hovered, boolean pressed) {
        int textureV = !pressed && hovered ? 19 : 0;
        graphics.m_280218_(RECIPE_BUTTON_LOCATION, x, y, 0, textureV, PANEL_SWITCH_WIDTH, PANEL_SWITCH_HEIGHT);
        int interior = !pressed && !hovered ? 0xFFC6C6C6 : 0xFF8892C9;
        graphics.m_280509_(x + 2, y + 2, x + PANEL_SWITCH_WIDTH - 2, y + PANEL_SWITCH_HEIGHT - 2, interior);
        if (pressed) {
            drawPressedSwitchOverlay(graphics, x, y);
        }
        drawHealthButtonMedicalPlus(graphics, x + 3, y + 2);
    }

    /**
     * Draws a 13x13 plus from filled rectangles in layers: a black cross 5 px thick, a 3 px
     * base-colour cross inside it, a bright strip on the upper and left inner edges and a dark
     * strip on the lower and right edges. Later fills overwrite earlier ones, so the order
     * matters.
     */
    private static void drawHealthButtonMedicalPlus(GuiGraphics graphics, int x, int y) {
        int outline = 0xFF000000;
        int bright = 0xFF00FF21;
        int base = 0xFF00C519;
        int dark = 0xFF00870F;

        graphics.m_280509_(x + 4, y + 0, x + 9, y + 13, outline);
        graphics.m_280509_(x + 0, y + 4, x + 13, y + 9, outline);

        graphics.m_280509_(x + 5, y + 1, x + 8, y + 12, base);
        graphics.m_280509_(x + 1, y + 5, x + 12, y + 8, base);

        graphics.m_280509_(x + 5, y + 1, x + 6, y + 5, bright);
        graphics.m_280509_(x + 1, y + 5, x + 6, y + 6, bright);

        graphics.m_280509_(x + 7, y + 7, x + 12, y + 8, dark);
        graphics.m_280509_(x + 7, y + 8, x + 8, y + 12, dark);
    }

    /**
     * Makes a switch look pushed in: a translucent dark wash over the interior, dark top and left
     * edges and white bottom and right edges, the reverse of a raised bevel.
     */
    private static void drawPressedSwitchOverlay(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x + 2, y + 2, x + PANEL_SWITCH_WIDTH - 2, y + PANEL_SWITCH_HEIGHT - 2, 0x28000000);
        graphics.m_280509_(x + 2, y + 1, x + PANEL_SWITCH_WIDTH - 2, y + 2, 0xFF343E75);
        graphics.m_280509_(x + 1, y + 2, x + 2, y + PANEL_SWITCH_HEIGHT - 2, 0xFF343E75);
        graphics.m_280509_(x + 2, y + PANEL_SWITCH_HEIGHT - 2, x + PANEL_SWITCH_WIDTH - 2, y + PANEL_SWITCH_HEIGHT - 1, 0xFFFFFFFF);
        graphics.m_280509_(x + PANEL_SWITCH_WIDTH - 2, y + 2, x + PANEL_SWITCH_WIDTH - 1, y + PANEL_SWITCH_HEIGHT - 2, 0xFFFFFFFF);
    }

    /**
     * Opening closes the recipe book first, since both use the same area, and requests fresh
     * health. Both directions then lay the inventory out again so its position matches the new
     * state.
     */
    private static void toggleBodyPanel(InventoryScreen inventory) {
        bodyPanelOpen = !bodyPanelOpen;
        if (bodyPanelOpen) {
            closeRecipeBook(inventory);
            requestBodyHealth();
        }
        reflowInventory(inventory);
    }

    /**
     * Re-runs the screen layout at its current width and height, which moves the inventory to suit
     * the panel state.
     */
    private static void reflowInventory(InventoryScreen inventory) {
        Minecraft minecraft = Minecraft.m_91087_();
        inventory.m_6574_(minecraft, inventory.f_96543_, inventory.f_96544_);
    }

    public static boolean isBodyPanelOpen() {
        return bodyPanelOpen;
    }

    /**
     * Left edge of the inventory while the panel is open. Below the narrow threshold it is
     * centred; otherwise it is pushed right as in the recipe-book layout. E.g. screen width 480
     * and image width 176 give 177 + (480 - 176 - 200) / 2 = 229.
     */
    public static int getBodyPanelInventoryLeft(int screenWidth, int imageWidth) {
        if (screenWidth < INVENTORY_NARROW_THRESHOLD) {
            return (screenWidth - imageWidth) / 2;
        }

        return 177 + (screenWidth - imageWidth - 200) / 2;
    }

    /**
     * Left edge of the panel: centred, minus 86 on wide screens. At width 480 this is (480 - 147)
     * / 2 - 86 = 80, so the panel ends at 227, two pixels short of the inventory at 229; at width
     * 300 it is 76, centred.
     */
    public static int getBodyPanelLeft(int screenWidth) {
        int offset = screenWidth < INVENTORY_NARROW_THRESHOLD ? 0 : RECIPE_BOOK_X_OFFSET;
        return (screenWidth - RECIPE_BOOK_WIDTH) / 2 - offset;
    }

    private static int panelLeft(InventoryScreen inventory) {
        return getBodyPanelLeft(inventory.f_96543_);
    }

    /**
     * Toggles the recipe book only when it is open, so calling this twice never reopens it.
     */
    private static void closeRecipeBook(InventoryScreen inventory) {
        if (inventory.m_5564_().m_100385_()) {
            inventory.m_5564_().m_100384_();
        }
    }

    /**
     * Asks the server for current body health; skipped when there is no connection to send
     * through.
     */
    private static void requestBodyHealth() {
        if (Minecraft.m_91087_().m_91403_() != null) {
            ModNetwork.CHANNEL.sendToServer(new RequestBodyHealthPacket());
        }
    }

    /**
     * Draws the panel in layers: frame, silhouettes, hover glow, static labels, per-part HUD,
     * aggregate readout, then at most one tooltip. This order keeps the glow under the labels and
     * HUD and the tooltip above everything else.
     */
    private static void renderBodyPanel(GuiGraphics graphics, int left, int top, int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.m_91087_();
        Font font = minecraft.f_91062_;
        int panelWidth = RECIPE_BOOK_WIDTH;
        int panelHeight = RECIPE_BOOK_HEIGHT;

        drawPanelFrame(graphics, left, top, panelWidth, panelHeight);
        // Shows a grey syncing note near the bottom until the cache reports that it has received
        // data.
        if (!ClientBodyHealthCache.isSynced()) {
            Component syncing = Component.m_237115_("gui.fragile.health.syncing");
            graphics.m_280653_(font, syncing, left + panelWidth / 2, top + 154, 0x6A6A6A);
        }

        BodyBox[] boxes = createBodyBoxes(left, top);
        // Both hover tests run before drawing so the highlight can be chosen. A status icon hover
        // wins over a part hover, so pointing at an icon highlights the part it belongs to.
        StatusHover statusHover = findHoveredStatusIcon(left + CONTENT_X, top + CONTENT_Y, mouseX, mouseY);
        HoverTarget partHover = findHoveredPartUi(boxes, left + CONTENT_X, top + CONTENT_Y, mouseX, mouseY);

        BodyPart highlightedPart = statusHover != null
                ? statusHover.part()
                : partHover == null ? null : partHover.part();

        for (BodyBox box : boxes) {
            drawBodySilhouette(graphics, box);
        }

        if (highlightedPart != null) {
            drawPartHoverHighlight(graphics, boxes, highlightedPart);
        }

        drawStaticLabels(graphics, left + CONTENT_X, top + CONTENT_Y + 3);
        for (BodyPart part : BodyPart.values()) {
            drawPartHud(graphics, left + CONTENT_X, top + CONTENT_Y, part);
        }
        drawAggregateHealth(graphics, left + CONTENT_X, top + CONTENT_Y);

        // Tooltip precedence is heart, then status icon, then part. Heart tooltips wrap at 220 px
        // or at the scaled window width minus 16, whichever is smaller, and never below 1; an
        // empty tooltip string shows nothing.
        BodyPart hoveredHeart = findHoveredHeart(left + CONTENT_X, top + CONTENT_Y, mouseX, mouseY);
        if (hoveredHeart != null) {
            String tip = MedicalHeartState.of(hoveredHeart).tooltip(minecraft.m_91102_().m_264236_());
            if (!tip.isEmpty()) {
                int wrapWidth = Math.max(1, Math.min(220, minecraft.m_91268_().m_85445_() - 16));
                graphics.m_280245_(font, font.m_92923_(Component.m_237113_(tip), wrapWidth), mouseX, mouseY);
            }
        } else if (statusHover != null) {
            graphics.m_280666_(font, statusTooltip(statusHover), mouseX, mouseY);
        } else if (partHover != null) {
            // Part tooltip: the translated part name followed by the raw cached health and maximum
            // with two decimals, e.g. "  3.50 / 4.00".
            Component tooltip = Component.m_237115_("body.fragile." + partHover.part().id())
                    .m_7220_(Component.m_237113_(String.format("  %.2f / %.2f",
                            ClientBodyHealthCache.get(partHover.part()),
                            ClientBodyHealthCache.getMax(partHover.part()))));
            graphics.m_280557_(font, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Builds one screen-space box per BodyPart, in enum order, by adding the FragileUiLayout
     * offset to the panel origin. Rendering and clicking both call this, so the two agree on the
     * boxes.
     */
    private static BodyBox[] createBodyBoxes(int panelLeft, int panelTop) {
        BodyPart[] parts = BodyPart.values();
        BodyBox[] result = new BodyBox[parts.length];
        for (int i = 0; i < parts.length; i++) {
            BodyPart part = parts[i];
            FragileUiLayout.PartBox layout = FragileUiLayout.box(part);
            result[i] = new BodyBox(
                    part,
                    panelLeft + layout.x(),
                    panelTop + layout.y(),
                    layout.width(),
                    layout.height()
            );
        }
        return result;
    }

    /**
     * Copies the 147x166 background starting at texel (1, 1) of the panel texture.
     */
    private static void drawPanelFrame(GuiGraphics graphics, int left, int top, int width, int height) {
        graphics.m_280218_(FRAGILE_PANEL_LOCATION, left, top, 1, 1, RECIPE_BOOK_WIDTH, RECIPE_BOOK_HEIGHT);
    }

    private static void drawBodySilhouette(GuiGraphics graphics, BodyBox box) {
        FragileBodySilhouette.draw(graphics, box.part(), box.x(), box.y(), box.width(), box.height(), 2, false);
    }

    /**
     * renderBodyPanel passes a top three pixels below the content origin, which is where the label
     * art lines up.
     */
    private static void drawStaticLabels(GuiGraphics graphics, int contentLeft, int contentTop) {
        graphics.m_280218_(HEALTH_LABELS_LOCATION, contentLeft, contentTop, 0, 0, CONTENT_WIDTH, CONTENT_HEIGHT);
    }

    /**
     * Draws one part's HUD: bar, heart, "hp/max" text and status icons, all placed from
     * partHudLayout. The heart sits 6 px left of and 1 px above the bar, overlapping its first
     * three columns, and is drawn after the bar so it stays on top.
     */
    private static void drawPartHud(GuiGraphics graphics, int contentLeft, int contentTop, BodyPart part) {
        PartHudLayout layout = partHudLayout(part);
        int barX = contentLeft + layout.barX();
        int barY = contentTop + layout.barY();

        int heartX = barX - 6;
        int heartY = barY - 1;
        // Display values are clamped so the maximum is never negative and hp lies in 0..max; e.g.
        // a display of -3 with a maximum of 8 shows 0/8. The bar uses the cache ratio rather than
        // these numbers.
        int maxHp = Math.max(0, ClientBodyHealthCache.getDisplayMax(part));
        int hp = Math.max(0, Math.min(maxHp, ClientBodyHealthCache.getDisplay(part)));
        float ratio = ClientBodyHealthCache.ratio(part);

        drawHealthBar(graphics, barX, barY, ratio);

        boolean damageFlash = ClientBodyHealthCache.isDamageFlashVisible(part);

        // A synced part at zero with a positive maximum shows the blackout heart, whose sprite
        // reflects whether the part can be surgically repaired. The blinking empty container goes
        // under it while the damage flash is visible. Before sync a zero reading keeps the normal
        // heart, so blackout hearts do not appear while data is still pending.
        if (ClientBodyHealthCache.isSynced() && hp <= 0 && maxHp > 0) {
            if (damageFlash) {
                graphics.m_280218_(GUI_ICONS_LOCATION, heartX, heartY, HEART_EMPTY_BLINK_U, HEART_NORMAL_V,
                        HEART_SIZE, HEART_SIZE);
            }
            drawBlackoutHeart(graphics,
                    new BodyBox(part, heartX, heartY, HEART_SIZE, HEART_SIZE), part);
        } else {
            // Operated parts show a half heart, others a full one
            drawHeartSlot(graphics, heartX, heartY, ClientBodyHealthCache.isOperated(part) ? 1 : 2,
                    false, damageFlash);
        }

        // The text starts 9 px into the bar and one row down, so the 3x5 digits sit inside the 5
        // px fill area.
        String value = hp + "/" + maxHp;
        int textX = barX + 9;
        int textY = barY + 1;
        drawPixelText3x5(graphics, value, textX, textY, 0xFFFFFFFF);

        drawPartStatusIcons(graphics, contentLeft, contentTop, part);
    }

    /**
     * Status icons take slots in the order partStatuses returns them.
     */
    private static void drawPartStatusIcons(GuiGraphics graphics, int contentLeft, int contentTop, BodyPart part) {
        List<StatusKind> statuses = partStatuses(part);
        for (int slot = 0; slot < statuses.size(); slot++) {
            drawStatusIcon(graphics, contentLeft, contentTop, part, slot, statuses.get(slot).u);
        }
    }

    /**
     * Collects one part's active statuses in a fixed order: light bleed, heavy bleed, open wound,
     * fracture, pain, and dizziness on the head only. The order sets each icon's slot, and
     * findHoveredStatusIcon rebuilds the same list, so changing it moves icons and tooltips
     * together. A part shows at most one bleed icon because bleeding is a single state.
     */
    private static List<StatusKind> partStatuses(BodyPart part) {
        List<StatusKind> statuses = new ArrayList<>();
        if (ClientInjuryCache.bleeding(part) == BleedingState.LIGHT_BLEED) {
            statuses.add(StatusKind.LIGHT_BLEED);
        }
        if (ClientInjuryCache.bleeding(part) == BleedingState.HEAVY_BLEED) {
            statuses.add(StatusKind.HEAVY_BLEED);
        }
        if (ClientInjuryCache.hasOpenWound(part)) {
            statuses.add(StatusKind.OPEN_WOUND);
        }
        if (ClientInjuryCache.fractured(part)) {
            statuses.add(StatusKind.FRACTURE);
        }
        if (ClientInjuryCache.pain(part)) {
            statuses.add(StatusKind.PAIN);
        }
        if (part == BodyPart.HEAD && ClientInjuryCache.dizzy()) {
            statuses.add(StatusKind.DIZZY);
        }
        return statuses;
    }

    /**
     * Slots run three per row on a 10 px pitch: slot % 3 picks the column and slot / 3 the row.
     * E.g. slot 4 lands 10 px right of and 10 px below the part's status origin.
     */
    private static void drawStatusIcon(GuiGraphics graphics, int contentLeft, int contentTop, BodyPart part, int slot, int u) {
        graphics.m_280218_(FRAGILE_ICONS_LOCATION,
                statusSlotX(contentLeft, part, slot),
                statusSlotY(contentTop, part) + (slot / 3) * (STATUS_ICON_SIZE + STATUS_ICON_GAP),
                u, STATUS_ICON_V, STATUS_ICON_SIZE, STATUS_ICON_SIZE);
    }

    /**
     * Draws a dark frame and a slightly lighter well. For a positive ratio it then adds a fill of
     * ceil(31 * ratio) pixels, kept within 1..31, as three bright rows over two shadow rows. E.g.
     * ratio 0.5 gives 16 px in orange, and any tiny positive ratio still shows one pixel.
     */
    private static void drawHealthBar(GuiGraphics graphics, int x, int y, float ratio) {
        graphics.m_280509_(x, y, x + HEALTH_BAR_WIDTH, y + HEALTH_BAR_HEIGHT, 0xFF2C2C2C);
        graphics.m_280509_(x + 1, y + 1, x + HEALTH_BAR_WIDTH - 1, y + HEALTH_BAR_HEIGHT - 1, 0xFF343434);
        if (ratio <= 0.0F) {
            return;
        }
        int fillWidth = Math.max(1, Math.min(HEALTH_BAR_INNER_WIDTH,
                (int) Math.ceil(HEALTH_BAR_INNER_WIDTH * ratio)));
        int bright = barBrightColor(ratio);
        int shadow = barShadowColor(ratio);
        graphics.m_280509_(x + 1, y + 1, x + 1 + fillWidth, y + 4, bright);
        graphics.m_280509_(x + 1, y + 4, x + 1 + fillWidth, y + 6, shadow);
    }

    /**
     * Shows total health across all parts below the body. Negative part values count as zero, both
     * sums become display integers, and the plus icon and text are centred together within the
     * content width.
     */
    private static void drawAggregateHealth(GuiGraphics graphics, int contentLeft, int contentTop) {
        float currentRaw = 0.0F;
        float maximumRaw = 0.0F;
        for (BodyPart part : BodyPart.values()) {
            currentRaw += Math.max(0.0F, ClientBodyHealthCache.get(part));
            maximumRaw += Math.max(0.0F, ClientBodyHealthCache.getMax(part));
        }

        int current = aggregateDisplayHp(currentRaw);
        int maximum = aggregateDisplayHp(maximumRaw);
        String value = formatAggregateHp(current) + "/" + formatAggregateHp(maximum);

        // Worked layout for "20/20": the text is 5 glyphs of 5 px plus 4 gaps = 29 px, the group
        // is 11 + 2 + 29 = 42 px, so it starts (133 - 42) / 2 = 45 px into the content. The 11 px
        // icon at +140 and the 7 px text at +142 share a centre line.
        int plusWidth = 11;
        int gap = 2;
        int textWidth = pixelText5x7Width(value);
        int totalWidth = plusWidth + gap + textWidth;
        int startX = contentLeft + (CONTENT_WIDTH - totalWidth) / 2;
        int valueX = startX + plusWidth + gap;

        drawMedicalPlus(graphics, startX, contentTop + 140);
        drawPixelText5x7(graphics, value, valueX, contentTop + 142, 0xFFFFFFFF);

        // The bleed rate is added in red, three pixels after the total, only when it exceeds a
        // small epsilon. Its 5 px glyphs at +143 are centred against the 7 px digits. It uses the
        // small font because that font has '.', '-' and 'm', which the large one lacks.
        float bleedPerMinute = currentBleedHpPerMinute();
        if (bleedPerMinute > 0.0001F) {
            String rate = "-" + formatBleedRate(bleedPerMinute) + "/m";
            int rateX = valueX + textWidth + 3;
            drawPixelText3x5(graphics, rate, rateX, contentTop + 143, 0xFFFF5555);
        }
    }

    /**
     * Rounds a summed health up to a whole number after subtracting 0.0001, so float noise just
     * above an integer does not add a point: 12.00003 gives 12, but 12.3 gives 13. Results stay in
     * 0..999 to fit the three-digit readout.
     */
    private static int aggregateDisplayHp(float hp) {
        if (hp <= 0.0001F) return 0;
        return Math.max(0, Math.min(999, (int) Math.ceil(hp - 0.0001F)));
    }

    /**
     * Sums the fixed per-part rates over all bleeding parts and scales the total by the
     * bleed-damage config value. E.g. one light and one heavy bleed with a factor of 1.0 give 9.6
     * per minute.
     */
    private static float currentBleedHpPerMinute() {
        float rate = 0.0F;
        for (BodyPart part : BodyPart.values()) {
            BleedingState bleeding = ClientInjuryCache.bleeding(part);
            if (bleeding == BleedingState.LIGHT_BLEED) {
                rate += LIGHT_BLEED_HP_PER_MINUTE;
            } else if (bleeding == BleedingState.HEAVY_BLEED) {
                rate += HEAVY_BLEED_HP_PER_MINUTE;
            }
        }
        return rate * FragileConfig.BLEED_DAMAGE.get().floatValue();
    }

    /**
     * Formats to one decimal with integer arithmetic, so no locale affects the separator, and
     * drops a zero tenth. E.g. 9.6 becomes 96 tenths and "9.6", while 6.0 becomes "6"; negative
     * input shows as "0".
     */
    private static String formatBleedRate(float ratePerMinute) {
        int tenths = Math.max(0, Math.round(ratePerMinute * 10.0F));
        int whole = tenths / 10;
        int fraction = tenths % 10;
        return fraction == 0 ? Integer.toString(whole) : whole + "." + fraction;
    }

    /**
     * Clamps to 0..999 and pads single digits to two, so 7 shows as "07" and the readout width
     * only changes past 99.
     */
    private static String formatAggregateHp(int hp) {
        int clamped = Math.max(0, Math.min(999, hp));
        return clamped < 10 ? "0" + clamped : Integer.toString(clamped);
    }

    /**
     * 11x11 version of the switch's plus, built from the same four layers: outline, base,
     * upper-left highlight and lower-right shade.
     */
    private static void drawMedicalPlus(GuiGraphics graphics, int x, int y) {
        int outline = 0xFF000000;
        int bright = 0xFF00FF21;
        int base = 0xFF00C519;
        int dark = 0xFF00870F;

        graphics.m_280509_(x + 3, y, x + 8, y + 11, outline);
        graphics.m_280509_(x, y + 3, x + 11, y + 8, outline);

        graphics.m_280509_(x + 4, y + 1, x + 7, y + 10, base);
        graphics.m_280509_(x + 1, y + 4, x + 10, y + 7, base);

        graphics.m_280509_(x + 4, y + 1, x + 5, y + 4, bright);
        graphics.m_280509_(x + 1, y + 4, x + 5, y + 5, bright);

        graphics.m_280509_(x + 6, y + 6, x + 10, y + 7, dark);
        graphics.m_280509_(x + 6, y + 7, x + 7, y + 10, dark);
    }

    /**
     * Per-part offsets from the content origin: the bar position, then the status-icon origin. The
     * switch expression has no default, so a new BodyPart does not compile until it gets an entry
     * here.
     */
    private static PartHudLayout partHudLayout(BodyPart part) {
        return switch (part) {
            case HEAD -> new PartHudLayout(53, 21, 47, 30);
            case LEFT_ARM -> new PartHudLayout(10, 47, 4, 56);
            case CHEST -> new PartHudLayout(53, 47, 47, 56);
            case RIGHT_ARM -> new PartHudLayout(96, 47, 96, 56);
            case ABDOMEN -> new PartHudLayout(53, 73, 47, 82);
            case LEFT_LEG -> new PartHudLayout(24, 103, 18, 112);
            case RIGHT_LEG -> new PartHudLayout(84, 103, 78, 112);
        };
    }

    /**
     * Returns the column offset only, treating a negative slot as zero; callers add the row offset
     * with slot / 3.
     */
    private static int statusSlotX(int contentLeft, BodyPart part, int slot) {
        PartHudLayout layout = partHudLayout(part);
        return contentLeft + layout.statusX() + (Math.max(0, slot) % 3) * (STATUS_ICON_SIZE + STATUS_ICON_GAP);
    }

    private static int statusSlotY(int contentTop, BodyPart part) {
        return contentTop + partHudLayout(part).statusY();
    }

    /**
     * Finds the part under the cursor, first by silhouette box and then by each part's HUD strip.
     * The strip runs from the heart's left edge to the bar's right edge, and from the heart's top
     * to the lower of the bar and heart bottoms, so the heart, the bar and the value text all
     * count.
     */
    private static HoverTarget findHoveredPartUi(
            BodyBox[] boxes, int contentLeft, int contentTop, int mouseX, int mouseY
    ) {
        HoverTarget anatomy = findHovered(boxes, mouseX, mouseY);
        if (anatomy != null) {
            return anatomy;
        }

        for (BodyPart part : BodyPart.values()) {
            PartHudLayout layout = partHudLayout(part);
            int barX = contentLeft + layout.barX();
            int barY = contentTop + layout.barY();
            int heartX = barX - 6;
            int heartY = barY - 1;
            int right = barX + HEALTH_BAR_WIDTH;
            int bottom = Math.max(barY + HEALTH_BAR_HEIGHT, heartY + HEART_SIZE);
            if (mouseX >= heartX && mouseX < right && mouseY >= heartY && mouseY < bottom) {
                return new HoverTarget(part);
            }
        }
        return null;
    }

    /**
     * Tests only the 9x9 heart beside each bar, using the same offsets as drawPartHud.
     * renderBodyPanel checks this before the wider HUD strip, so a heart tooltip wins there.
     */
    private static BodyPart findHoveredHeart(int contentLeft, int contentTop, int mouseX, int mouseY) {
        for (BodyPart part : BodyPart.values()) {
            PartHudLayout layout = partHudLayout(part);
            int x = contentLeft + layout.barX() - 6;
            int y = contentTop + layout.barY() - 1;
            if (mouseX >= x && mouseX < x + HEART_SIZE && mouseY >= y && mouseY < y + HEART_SIZE) {
                return part;
            }
        }
        return null;
    }

    /**
     * Walks each part's current status list in drawing order and returns the first icon slot
     * containing the cursor, together with its kind.
     */
    private static StatusHover findHoveredStatusIcon(int contentLeft, int contentTop, int mouseX, int mouseY) {
        for (BodyPart part : BodyPart.values()) {
            List<StatusKind> statuses = partStatuses(part);
            for (int slot = 0; slot < statuses.size(); slot++) {
                if (isInsideStatusSlot(contentLeft, contentTop, part, slot, mouseX, mouseY)) {
                    return new StatusHover(part, statuses.get(slot));
                }
            }
        }
        return null;
    }

    /**
     * Uses the same slot position as drawStatusIcon with half-open 9x9 bounds, so the 1 px gap
     * between icons belongs to no slot.
     */
    private static boolean isInsideStatusSlot(
            int contentLeft, int contentTop, BodyPart part, int slot, int mouseX, int mouseY
    ) {
        int x = statusSlotX(contentLeft, part, slot);
        int y = statusSlotY(contentTop, part) + (slot / 3) * (STATUS_ICON_SIZE + STATUS_ICON_GAP);
        return mouseX >= x && mouseX < x + STATUS_ICON_SIZE && mouseY >= y && mouseY < y + STATUS_ICON_SIZE;
    }

    /**
     * Builds the tooltip lines for one status: a coloured title and a grey explanation. A yellow
     * duration or condition line follows where the kind has one, then a dark-grey line naming the
     * part.
     */
    private static List<Component> statusTooltip(StatusHover hover) {
        List<Component> lines = new ArrayList<>();
        BodyPart part = hover.part();
        switch (hover.kind()) {
            case LIGHT_BLEED -> {
                lines.add(Component.m_237115_("injury.fragile.light_bleed")
                        .m_130940_(ChatFormatting.RED));
                lines.add(Component.m_237115_("injury.fragile.light_bleed.info")
                        .m_130940_(ChatFormatting.GRAY));
                lines.add(Component.m_237110_("injury.fragile.remaining_seconds",
                                ticksToDisplaySeconds(ClientInjuryCache.lightBleedTicks(part)))
                        .m_130940_(ChatFormatting.YELLOW));
            }
            case HEAVY_BLEED -> {
                lines.add(Component.m_237115_("injury.fragile.heavy_bleed")
                        .m_130940_(ChatFormatting.DARK_RED));
                lines.add(Component.m_237115_("injury.fragile.heavy_bleed.info")
                        .m_130940_(ChatFormatting.GRAY));
                lines.add(Component.m_237115_("injury.fragile.until_treated")
                        .m_130940_(ChatFormatting.YELLOW));
            }
            case OPEN_WOUND -> {
                lines.add(Component.m_237115_("injury.fragile.open_wound")
                        .m_130940_(ChatFormatting.GOLD));
                lines.add(Component.m_237115_("injury.fragile.open_wound.info")
                        .m_130940_(ChatFormatting.GRAY));
                // An open wound's timer is reported as paused while the part bleeds at any level,
                // otherwise as remaining time; both lines show the same seconds value.
                int seconds = ticksToDisplaySeconds(ClientInjuryCache.openWoundTicks(part));
                if (ClientInjuryCache.bleeding(part) != BleedingState.NONE) {
                    lines.add(Component.m_237110_("injury.fragile.open_wound.paused", seconds)
                            .m_130940_(ChatFormatting.YELLOW));
                } else {
                    lines.add(Component.m_237110_("injury.fragile.remaining_seconds", seconds)
                            .m_130940_(ChatFormatting.YELLOW));
                }
            }
            // Pain and dizziness build their keys from one word. Only pain adds a relief line, and
            // only while an analgesic is active.
            case PAIN, DIZZY -> {
                String key = hover.kind() == StatusKind.PAIN ? "pain" : "dizziness";
                lines.add(Component.m_237115_("injury.fragile." + key)
                        .m_130940_(ChatFormatting.RED));
                lines.add(Component.m_237115_("injury.fragile." + key + ".info")
                        .m_130940_(ChatFormatting.GRAY));
                if (hover.kind() == StatusKind.PAIN && ClientDrugState.analgesicTicks() > 0) {
                    lines.add(Component.m_237115_("injury.fragile.pain.relief")
                            .m_130940_(ChatFormatting.GREEN));
                }
            }
            case FRACTURE -> {
                lines.add(Component.m_237115_("injury.fragile.fracture")
                        .m_130940_(ChatFormatting.RED));
                lines.add(Component.m_237115_("injury.fragile.fracture.info")
                        .m_130940_(ChatFormatting.GRAY));
                lines.add(Component.m_237115_("injury.fragile.until_treated")
                        .m_130940_(ChatFormatting.YELLOW));
            }
        }
        lines.add(Component.m_237110_("injury.fragile.part",
                        Component.m_237115_("body.fragile." + part.id()))
                .m_130940_(ChatFormatting.DARK_GRAY));
        return lines;
    }

    /**
     * Converts ticks to seconds at 20 ticks per second, rounding up so any remaining time shows at
     * least 1: 20 ticks give 1 and 21 give 2, while zero or negative ticks give 0.
     */
    private static int ticksToDisplaySeconds(int ticks) {
        if (ticks <= 0) return 0;
        return (ticks + 19) / 20;
    }

    /**
     * Outlines the first box of the given part; createBodyBoxes makes one box per part, so the
     * loop can stop there.
     */
    private static void drawPartHoverHighlight(GuiGraphics graphics, BodyBox[] boxes, BodyPart part) {
        for (BodyBox box : boxes) {
            if (box.part() == part) {
                drawGlowOutline(graphics, box.x(), box.y(), box.width(), box.height());
                break;
            }
        }
    }

    /**
     * Draws two 1 px rings: a translucent white one just outside the box and an opaque white one
     * on its edge.
     */
    private static void drawGlowOutline(GuiGraphics graphics, int x, int y, int width, int height) {
        drawOutline(graphics, x - 1, y - 1, width + 2, height + 2, 0x66FFFFFF, 1);
        drawOutline(graphics, x, y, width, height, 0xFFFFFFFF, 1);
    }

    /**
     * Replaces the alpha byte and keeps the colour, using only the low 8 bits of alpha:
     * withAlpha(0xFF112233, 0x80) gives 0x80112233.
     */
    private static int withAlpha(int rgbOrArgb, int alpha) {
        return ((alpha & 0xFF) << 24) | (rgbOrArgb & 0x00FFFFFF);
    }

    /**
     * Picks the bar colour by ratio: red up to 0.25, orange up to 0.6, yellow below 0.999 and
     * green from there, so a ratio of 0.9995 already counts as full. barShadowColor uses the same
     * bands.
     */
    private static int barBrightColor(float ratio) {
        if (ratio <= 0.25F) return 0xFFFF1313;
        if (ratio <= 0.6F) return 0xFFFF7A1A;
        if (ratio < 0.999F) return 0xFFFFEB00;
        return 0xFF00C519;
    }

    private static int barShadowColor(float ratio) {
        if (ratio <= 0.25F) return 0xFF9E0000;
        if (ratio <= 0.6F) return 0xFF9A3E00;
        if (ratio < 0.999F) return 0xFF988C00;
        return 0xFF00870F;
    }

    /**
     * Width of a 3x5 string at a fixed 4 px advance, without the trailing gap: "12/16" is 5 * 4 -
     * 1 = 19. Null or empty gives 0.
     */
    private static int pixelText3x5Width(String text) {
        return text == null || text.isEmpty() ? 0 : text.length() * 4 - 1;
    }

    /**
     * Draws with a fixed 4 px advance; a character without a glyph leaves a blank cell of the same
     * width.
     */
    private static void drawPixelText3x5(
            GuiGraphics graphics, String text, int x, int y, int color
    ) {
        int cursor = x;
        for (int i = 0; i < text.length(); i++) {
            String[] glyph = glyph3x5(text.charAt(i));
            if (glyph != null) {
                drawPixelGlyph(graphics, glyph, cursor, y, 1, color);
            }
            cursor += 4;
        }
    }

    /**
     * Sums glyph widths with one pixel between characters and none after the last. A character
     * without a glyph counts as 3 px, which with its gap matches the 4 px that drawPixelText5x7
     * skips for it.
     */
    private static int pixelText5x7Width(String text) {
        if (text == null || text.isEmpty()) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            String[] glyph = glyph5x7(text.charAt(i));
            width += glyph == null ? 3 : glyph[0].length();
            if (i < text.length() - 1) {
                width++;
            }
        }
        return width;
    }

    private static void drawPixelText5x7(GuiGraphics graphics, String text, int x, int y, int color) {
        int cursor = x;
        for (int i = 0; i < text.length(); i++) {
            String[] glyph = glyph5x7(text.charAt(i));
            if (glyph != null) {
                drawPixelGlyph(graphics, glyph, cursor, y, 1, color);
                cursor += glyph[0].length() + 1;
            } else {
                cursor += 4;
            }
        }
    }

    /**
     * Fills a scale x scale square for every '1' in the row strings; other characters stay
     * transparent, and rows may differ in length.
     */
    private static void drawPixelGlyph(
            GuiGraphics graphics, String[] glyph, int x, int y, int scale, int color
    ) {
        for (int gy = 0; gy < glyph.length; gy++) {
            String row = glyph[gy];
            for (int gx = 0; gx < row.length(); gx++) {
                if (row.charAt(gx) == '1') {
                    int px = x + gx * scale;
                    int py = y + gy * scale;
                    graphics.m_280509_(px, py, px + scale, py + scale, color);
                }
            }
        }
    }

    /**
     * Returns the 3-wide, 5-tall bitmap for the characters the small readouts need, or null for
     * anything else; each call builds a new array.
     */
    private static String[] glyph3x5(char c) {
        return switch (c) {
            case '0' -> new String[]{"111", "101", "101", "101", "111"};
            case '1' -> new String[]{"010", "110", "010", "010", "111"};
            case '2' -> new String[]{"110", "001", "111", "100", "111"};
            case '3' -> new String[]{"110", "001", "011", "001", "110"};
            case '4' -> new String[]{"101", "101", "111", "001", "001"};
            case '5' -> new String[]{"111", "100", "110", "001", "110"};
            case '6' -> new String[]{"011", "100", "111", "101", "111"};
            case '7' -> new String[]{"111", "001", "010", "010", "010"};
            case '8' -> new String[]{"111", "101", "111", "101", "111"};
            case '9' -> new String[]{"111", "101", "111", "001", "110"};
            case 'm' -> new String[]{"000", "000", "111", "111", "101"};
            case '/' -> new String[]{"001", "001", "010", "100", "100"};
            case '-' -> new String[]{"000", "000", "111", "000", "000"};
            case '.' -> new String[]{"000", "000", "000", "000", "010"};
            default -> null;
        };
    }

    /**
     * Returns bitmaps for digits and '/', each 5 wide and 7 tall; other characters return null and
     * are skipped by the callers.
     */
    private static String[] glyph5x7(char c) {
        return switch (c) {
            case '0' -> new String[]{"01110", "10001", "10011", "10101", "11001", "10001", "01110"};
            case '1' -> new String[]{"00100", "01100", "00100", "00100", "00100", "00100", "01110"};
            case '2' -> new String[]{"01110", "10001", "00001", "00010", "00100", "01000", "11111"};
            case '3' -> new String[]{"11110", "00001", "00001", "01110", "00001", "00001", "11110"};
            case '4' -> new String[]{"00010", "00110", "01010", "10010", "11111", "00010", "00010"};
            case '5' -> new String[]{"11111", "10000", "10000", "11110", "00001", "00001", "11110"};
            case '6' -> new String[]{"01110", "10000", "10000", "11110", "10001", "10001", "01110"};
            case '7' -> new String[]{"11111", "00001", "00010", "00100", "01000", "01000", "01000"};
            case '8' -> new String[]{"01110", "10001", "10001", "01110", "10001", "10001", "01110"};
            case '9' -> new String[]{"01110", "10001", "10001", "01111", "00001", "00001", "01110"};
            case '/' -> new String[]{"00001", "00010", "00010", "00100", "01000", "01000", "10000"};
            default -> null;
        };
    }

    /**
     * Draws a part's health as hearts inside its box, two units per heart, or a blackout heart
     * when a synced part is at zero. Head and chest use the hardcore row. Head and abdomen lay
     * hearts in a row, limbs in a column and the chest in a grid; a part with no case draws
     * nothing.
     */
    private static void drawBodyPartHearts(GuiGraphics graphics, BodyBox box) {
        BodyPart part = box.part();
        int maxHpUnits = Math.max(0, ClientBodyHealthCache.getDisplayMax(part));
        int hpUnits = Math.max(0, Math.min(maxHpUnits, ClientBodyHealthCache.getDisplay(part)));

        if (ClientBodyHealthCache.isSynced() && hpUnits <= 0 && maxHpUnits > 0) {
            drawBlackoutHeart(graphics, box, part);
            return;
        }

        // (max + 1) / 2 rounds up, so 5 units need 3 hearts, and the last of them can show a half.
        int heartSlots = (maxHpUnits + 1) / 2;
        boolean hardcore = part == BodyPart.HEAD || part == BodyPart.CHEST;

        switch (part) {
            case HEAD -> drawHeartRow(graphics, box, hpUnits, heartSlots, hardcore, adaptiveHorizontalStep(box, heartSlots, HEART_SIZE));
            case LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG -> drawHeartColumn(graphics, box, hpUnits, heartSlots, false,
                    adaptiveVerticalStep(box, heartSlots, HEART_SIZE));
            case CHEST -> drawChestHeartGrid(graphics, box, hpUnits, heartSlots, hardcore);
            // The abdomen's preferred 7 px step makes its hearts overlap by 2 px.
            case ABDOMEN -> drawHeartRow(graphics, box, hpUnits, heartSlots, false,
                    adaptiveHorizontalStep(box, heartSlots, 7));
        }
    }

    /**
     * Centres a 9x9 heart in the box; integer halving puts an odd leftover pixel on the right and
     * bottom. The sprite shows whether the part can be surgically repaired.
     */
    private static void drawBlackoutHeart(GuiGraphics graphics, BodyBox box, BodyPart part) {
        int x = box.x() + (box.width() - BLACKOUT_HEART_SIZE) / 2;
        int y = box.y() + (box.height() - BLACKOUT_HEART_SIZE) / 2;
        int u = part.isSurgicallyRepairable() ? SURGERY_OK_HEART_U : SURGERY_NO_HEART_U;
        int v = part.isSurgicallyRepairable() ? SURGERY_OK_HEART_V : SURGERY_NO_HEART_V;
        graphics.m_280218_(FRAGILE_ICONS_LOCATION, x, y, u, v, BLACKOUT_HEART_SIZE, BLACKOUT_HEART_SIZE);
    }

    /**
     * Draws a 9x9 heart pixel by pixel: each 'X' becomes a 1x1 near-black square, and spaces stay
     * transparent.
     */
    private static void drawPlainBlackHeart(GuiGraphics graphics, int x, int y) {
        String[] pixels = {
                " XX XX   ",
                "XXXXXXXX ",
                "XXXXXXXX ",
                "XXXXXXXX ",
                " XXXXXXX ",
                "  XXXXX  ",
                "   XXX   ",
                "    X    ",
                "         "
        };
        for (int py = 0; py < pixels.length; py++) {
            String row = pixels[py];
            for (int px = 0; px < row.length(); px++) {
                if (row.charAt(px) == 'X') {
                    graphics.m_280509_(x + px, y + py, x + px + 1, y + py + 1, 0xFF080808);
                }
            }
        }
    }

    /**
     * Centres a row of slots whose total width is one heart plus one step per extra slot, e.g. 3
     * slots at step 9 span 27 px. Slot i shows hpUnits - 2i, so with 5 units the slots read 5, 3
     * and 1: full, full, half.
     */
    private static void drawHeartRow(GuiGraphics graphics, BodyBox box, int hpUnits, int slots, boolean hardcore, int step) {
        int totalWidth = HEART_SIZE + Math.max(0, slots - 1) * step;
        int startX = box.x() + (box.width() - totalWidth) / 2;
        int y = box.y() + (box.height() - HEART_SIZE) / 2;
        for (int i = 0; i < slots; i++) {
            drawHeartSlot(graphics, startX + i * step, y, hpUnits - i * 2, hardcore);
        }
    }

    /**
     * Vertical counterpart of drawHeartRow, filling from top to bottom.
     */
    private static void drawHeartColumn(GuiGraphics graphics, BodyBox box, int hpUnits, int slots, boolean hardcore, int step) {
        int totalHeight = HEART_SIZE + Math.max(0, slots - 1) * step;
        int x = box.x() + (box.width() - HEART_SIZE) / 2;
        int startY = box.y() + (box.height() - totalHeight) / 2;
        for (int i = 0; i < slots; i++) {
            drawHeartSlot(graphics, x, startY + i * step, hpUnits - i * 2, hardcore);
        }
    }

    /**
     * Lays chest hearts out row by row in 2 columns for up to 4 slots and 3 otherwise; zero slots
     * draw nothing. E.g. 5 slots give 3 columns and 2 rows. In a 30x30 box both steps come out at
     * 9, so the 27x18 grid starts at offsets 1 and 6.
     */
    private static void drawChestHeartGrid(GuiGraphics graphics, BodyBox box, int hpUnits, int slots, boolean hardcore) {
        if (slots <= 0) {
            return;
        }

        int columns = slots <= 4 ? 2 : Math.min(3, slots);
        int rows = (slots + columns - 1) / columns;
        int stepX = columns <= 1 ? 0 : Math.max(1, Math.min(HEART_SIZE, (box.width() - HEART_SIZE) / (columns - 1)));
        int stepY = rows <= 1 ? 0 : Math.max(1, Math.min(HEART_SIZE, (box.height() - HEART_SIZE) / (rows - 1)));
        int totalWidth = HEART_SIZE + Math.max(0, columns - 1) * stepX;
        int totalHeight = HEART_SIZE + Math.max(0, rows - 1) * stepY;
        int startX = box.x() + (box.width() - totalWidth) / 2;
        int startY = box.y() + (box.height() - totalHeight) / 2;

        for (int i = 0; i < slots; i++) {
            int column = i % columns;
            int row = i / columns;
            drawHeartSlot(graphics, startX + column * stepX, startY + row * stepY, hpUnits - i * 2, hardcore);
        }
    }

    /**
     * Spacing that fits the slots inside the box: the preferred step unless (width - 9) / (slots -
     * 1) is smaller, and never below 1; a single slot needs no step. E.g. width 30 with 5 slots
     * gives 21 / 4 = 5, so the hearts overlap.
     */
    private static int adaptiveHorizontalStep(BodyBox box, int slots, int preferred) {
        if (slots <= 1) return 0;
        return Math.max(1, Math.min(preferred, (box.width() - HEART_SIZE) / (slots - 1)));
    }

    /**
     * Same rule as adaptiveHorizontalStep, applied to the box height.
     */
    private static int adaptiveVerticalStep(BodyBox box, int slots, int preferred) {
        if (slots <= 1) return 0;
        return Math.max(1, Math.min(preferred, (box.height() - HEART_SIZE) / (slots - 1)));
    }

    /**
     * Shorthand that draws the normal, non-blinking container.
     */
    private static void drawHeartSlot(GuiGraphics graphics, int x, int y, int remainingHpUnits, boolean hardcore) {
        drawHeartSlot(graphics, x, y, remainingHpUnits, hardcore, false);
    }

    /**
     * Draws the container, then a full fill for 2 or more remaining units, a half fill for exactly
     * 1 and nothing for 0 or less. Callers pass the units left at this slot, which may exceed 2 or
     * go negative.
     */
    private static void drawHeartSlot(GuiGraphics graphics, int x, int y, int remainingHpUnits, boolean hardcore,
                                      boolean blinkingOutline) {
        int v = hardcore ? HEART_HARDCORE_V : HEART_NORMAL_V;
        int containerU = blinkingOutline ? HEART_EMPTY_BLINK_U : HEART_EMPTY_U;
        graphics.m_280218_(GUI_ICONS_LOCATION, x, y, containerU, v, HEART_SIZE, HEART_SIZE);
        if (remainingHpUnits >= 2) {
            graphics.m_280218_(GUI_ICONS_LOCATION, x, y, HEART_FULL_U, v, HEART_SIZE, HEART_SIZE);
        } else if (remainingHpUnits == 1) {
            graphics.m_280218_(GUI_ICONS_LOCATION, x, y, HEART_HALF_U, v, HEART_SIZE, HEART_SIZE);
        }
    }

    /**
     * Maps the cache ratio to a colour band: grey at 0 or below, then red, orange, olive and
     * green, at the same cut points as the bar.
     */
    private static int healthColor(BodyPart part) {
        float ratio = ClientBodyHealthCache.ratio(part);
        if (ratio <= 0.0F) return 0xFF3A3A3A;
        if (ratio <= 0.25F) return 0xFFB23A32;
        if (ratio <= 0.6F) return 0xFFD58B35;
        if (ratio < 0.999F) return 0xFFB6B13F;
        return 0xFF4A9F55;
    }

    /**
     * Draws a rectangle outline of the given thickness as four filled strips (top, bottom, left,
     * right), all inside the given width and height.
     */
    private static void drawOutline(
            GuiGraphics graphics, int x, int y, int width, int height, int color, int thickness
    ) {
        graphics.m_280509_(x, y, x + width, y + thickness, color);
        graphics.m_280509_(x, y + height - thickness, x + width, y + height, color);
        graphics.m_280509_(x, y, x + thickness, y + height, color);
        graphics.m_280509_(x + width - thickness, y, x + width, y + height, color);
    }

    /**
     * Returns the first silhouette box containing the point, using half-open bounds on the right
     * and bottom; where boxes overlap, enum order decides.
     */
    private static HoverTarget findHovered(BodyBox[] boxes, int mouseX, int mouseY) {
        for (BodyBox box : boxes) {
            if (mouseX >= box.x() && mouseX < box.x() + box.width()
                    && mouseY >= box.y() && mouseY < box.y() + box.height()) {
                return new HoverTarget(box.part());
            }
        }
        return null;
    }

    /**
     * Status icon kinds, each holding its column u on the icon sheet; PAIN and DIZZY use literal
     * columns after FRACTURE. The display order comes from partStatuses, not from this declaration
     * order.
     */
    private enum StatusKind {
        LIGHT_BLEED(LIGHT_BLEED_U),
        HEAVY_BLEED(HEAVY_BLEED_U),
        OPEN_WOUND(OPEN_WOUND_U),
        FRACTURE(FRACTURE_U),
        PAIN(54),
        DIZZY(63);

        private final int u;

        StatusKind(int u) {
            this.u = u;
        }
    }

    /**
     * Status icon under the cursor: the part it belongs to and its kind.
     */
    private record StatusHover(BodyPart part, StatusKind kind) {
    }

    /**
     * Per-part HUD offsets from the content origin: the bar's top-left and the status-icon origin.
     */
    private record PartHudLayout(int barX, int barY, int statusX, int statusY) {
    }

    /**
     * Screen-space silhouette box for one part, shared by drawing and hit tests.
     */
    private record BodyBox(BodyPart part, int x, int y, int width, int height) {
    }

    private record HoverTarget(BodyPart part) {
    }
}
