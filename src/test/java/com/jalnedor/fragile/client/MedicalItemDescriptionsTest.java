/*
 * Checks the tooltip lines the mod adds to medical items in each client language, the
 * language-choice helper, and the colour handlers registered for dyeable items. tooltip() switches
 * the client language and posts a tooltip event with a placeholder name line. It returns only what
 * the listeners appended after that line, and resets the language to en_us in a finally block so a
 * failed assertion cannot leave later calls in another language. The last test reads colour
 * handlers straight from the registered item colours and checks layer colours before and after
 * dyeing.
 */
package com.jalnedor.fragile.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.text.FragileLocale;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

class MedicalItemDescriptionsTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    // The lines the mod adds below the item's name when the client hovers it in its language.
    static List<String> tooltip(Item item, String language) {
        MC.m_91102_().m_264110_(language);
        try {
            // The list must be mutable and start with one line, so that listeners can append to it
            // and the name can be stripped by index.
            List<Component> lines = new ArrayList<>(List.of(Component.m_237113_("name")));
            MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item), MC.f_91074_, lines));
            // Dropping index 0 leaves only the added lines; an item with nothing added yields an
            // empty list, as paper does below.
            return lines.subList(1, lines.size()).stream().map(Component::getString).toList();
        } finally {
            MC.m_91102_().m_264110_("en_us");
        }
    }

    @Test
    void tooltipShowsUseTimeChargesAndEffectsInThePlayersLanguage() {
        TestHost.login("Reader");
        assertEquals(List.of("Use time: 2.5 s", "Usage: 1 charge", "Remaining: 1/1", "Effects:", "  Stops light bleeding"),
                tooltip(ModItems.GAUZE_BANDAGE.get(), "en_us"));
        assertEquals(List.of("사용 시간: 2.5초", "사용량: 1회", "잔여: 1/1", "효과:", "  경출혈 지혈"),
                tooltip(ModItems.GAUZE_BANDAGE.get(), "ko_kr"));
        assertEquals(List.of("Время применения: 2.5 с", "Расход: 1 применение", "Осталось: 1/1", "Эффекты:", "  Останавливает лёгкое кровотечение"),
                tooltip(ModItems.GAUZE_BANDAGE.get(), "ru_ru"));
    }

    @Test
    void effectsSplitPerLineAndLanguageChoiceFallsBackToEnglish() throws Exception {
        ServerPlayer player = TestHost.login("Polyglot");
        List<String> vigor = tooltip(ModItems.VIGOR_INJECTOR.get(), "ru_ru");
        // The vigor injector's effects are joined on one indented line, separated by commas.
        assertEquals("  Скорость I, Спешка I", vigor.get(vigor.size() - 1));
        List<String> bag = tooltip(ModItems.REINFORCED_POUCH.get(), "en_us");
        // The pouch reports usage per HP healed instead of per charge, and lists each of its
        // effects on its own indented line.
        assertEquals("Usage: 10/HP healed", bag.get(1));
        assertEquals(List.of("  light bleeding", "  heavy bleeding"), bag.subList(bag.size() - 2, bag.size()));
        assertEquals(List.of(), tooltip(Items.f_42516_, "en_us"));

        // Only the exact lower-case tags pick Korean or Russian; an unknown label stays English.
        assertEquals("Head", FragileLocale.choose("ko_KR", "머리", "Head"));
        assertEquals("Head", FragileLocale.choose(null, "머리", "Head"));
        assertEquals("Голова", FragileLocale.choose("ru_ru", "머리", "Head"));
        // The Russian text is found from the label; with no entry for this label the English
        // argument comes back.
        assertEquals("Elbow", FragileLocale.choose("ru_ru", "팔꿈치", "Elbow"));
        // The server speaks the player's language; the heart hints and tooltips the client's.
        player.setLanguage("ru_ru");
        // The reply is in Russian because of the language set on the server-side player just
        // above.
        assertEquals("§6[Fragile: состояние тела]", TestHost.run(player, "fragile body").get(0));
        // Heart hints take the language as an argument instead of reading it from the player.
        assertEquals("블랙아웃 상태입니다. 수술이 필요합니다.", MedicalHeartState.BLACKOUT.tooltip("ko_kr"));
        assertEquals("Эту часть тела нельзя оперировать. Для восстановления нужен сон.", MedicalHeartState.INOPERABLE.tooltip("ru_ru"));
    }

    @Test
    void dyeableItemsAreTintedOnTheirFirstLayer() {
        // The tourniquet has a colour handler, while the gauze bandage has none.
        ItemColor tint = ModLoader.getItemColors().get(ModItems.CLOTH_TOURNIQUET.get());
        assertNull(ModLoader.getItemColors().get(ModItems.GAUZE_BANDAGE.get()));
        ItemStack stack = new ItemStack(ModItems.CLOTH_TOURNIQUET.get());
        // An undyed stack uses 0xA06540 on layer 0.
        assertEquals(0xA06540, tint.m_92671_(stack, 0));
        ((DyeableLeatherItem) stack.m_41720_()).m_41115_(stack, 0x1D1D21);
        // Dyeing with 0x1D1D21 yields 0x48484C and not the dye itself, while 0x3AB3DA below passes
        // through unchanged, so dark dyes are lightened before tinting.
        assertEquals(0x48484C, tint.m_92671_(stack, 0));
        // Layer 1 is left untinted: opaque white.
        assertEquals(0xFFFFFFFF, tint.m_92671_(stack, 1));
        ((DyeableLeatherItem) stack.m_41720_()).m_41115_(stack, 0x3AB3DA);
        assertEquals(0x3AB3DA, tint.m_92671_(stack, 0));
        // The surgical prop uses the same undyed base colour as the tourniquet.
        assertEquals(0xA06540, ModLoader.getItemColors().get(ModItems.SURGICAL_OPEN_PROP.get()).m_92671_(new ItemStack(ModItems.SURGICAL_OPEN_PROP.get()), 0));
    }
}
