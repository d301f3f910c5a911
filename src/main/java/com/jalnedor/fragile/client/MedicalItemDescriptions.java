/*
 * Builds extra tooltip lines for medical items, in Korean or English by the client language: use
 * time, remaining charges or resource, and an effects list. Each body entry may hold "\n" breaks,
 * which wrap splits into separate lines before breaking them to a pixel width. The wrapped lines
 * are then cut so the whole tooltip fits the screen height at 10 px per line, with an ellipsis
 * marking the cut. Non-medical stacks add nothing.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.item.MedicalQuickUseItem;
import com.jalnedor.fragile.medical.DrugProfiles;
import com.jalnedor.fragile.medical.MedicalDescriptions;
import com.jalnedor.fragile.medical.MedicalTreatmentSystem;
import com.jalnedor.fragile.text.FragileLocale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/** Appends medical item details to the tooltip, wrapped to the screen width and truncated to fit its height. */
public final class MedicalItemDescriptions {
    private MedicalItemDescriptions() {}

    private static String choose(String language, String korean, String english) { return FragileLocale.choose(language, korean, english); }

    private static String number(float value) {
        // Whole values print without decimals; others get two decimals with trailing zeros
        // stripped, e.g. 1.5f gives "1.50" and then "1.5".
        return value == (int) value ? Integer.toString((int) value)
                : String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "");
    }

    public static void append(ItemTooltipEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;
        String language = minecraft.m_91102_().m_264236_();
        if (!MedicalTreatmentSystem.isMedicalItem(stack)) return;
        Item item = stack.m_41720_();
        List<String> body = new ArrayList<>();
        int ticks = MedicalQuickUseItem.useDurationTicks(item);
        // Ticks convert at 20 per second, e.g. 30 ticks shows "1.5 s".
        body.add(choose(language, "사용 시간: ", "Use time: ")
                + number(ticks / 20.0f) + choose(language, "초", " s"));
        int resourceMax = MedicalTreatmentSystem.maxMedicalResource(item);
        // Items with a resource pool show the remaining resource; the others fall back to charges.
        if (resourceMax > 0) {
            body.add(choose(language, "사용량: 회복 10/HP\n잔량: ", "Usage: 10/HP healed\nRemaining: ")
                    + MedicalTreatmentSystem.trimResource(MedicalTreatmentSystem.medicalResourceRemaining(stack))
                    + "/" + resourceMax);
        } else {
            // The maximum is at least 1, so the display never reads "/0".
            int max = Math.max(1, MedicalTreatmentSystem.maxCharges(item));
            body.add(choose(language, "사용량: 1회\n잔여: ", "Usage: 1 charge\nRemaining: ") + MedicalTreatmentSystem.chargesRemaining(stack) + "/" + max);
        }
        String effect;
        DrugProfiles.Profile profile = DrugProfiles.profile(item);
        if (profile != null) {
            // Relief is shown as a rounded percentage and duration as whole seconds by integer
            // division, e.g. relief 0.35 and 1210 ticks give "35% · 60 s".
            effect = choose(language, "진통 ", "Pain relief ") + Math.round(profile.relief() * 100.0f) + "% · " + profile.ticks() / 20 + choose(language, "초", " s");
            if (item == ModItems.VIGOR_INJECTOR.get()) effect += choose(language, " · 신속 I, 성급함 I", "; Speed I, Haste I");
            if (item == ModItems.RESTORATIVE_INJECTOR.get()) effect += choose(language, " · 5초마다 체력 +0.25", "; +0.25 HP / 5 s");
        } else {
            // Items without a drug profile take their text from MedicalDescriptions by registry
            // id.
            effect = MedicalDescriptions.description(BuiltInRegistries.f_257033_.m_7981_(item).toString(), language);
            if (resourceMax > 0) {
                // Resource items replace that text; the heal amount is divided by 10, matching the
                // 10-per-HP usage line, so 35 shows "+3.5 HP". Each treatment is listed only when
                // its cost is positive.
                effect = choose(language, "체력 최대 +", "Up to +") + number(MedicalTreatmentSystem.maxHealResourcePerUse(item) / 10f) + " HP"
                        + (MedicalTreatmentSystem.lightBleedResourceCost(item) > 0 ? choose(language, " · 경출혈 지혈", "; light bleeding") : "")
                        + (MedicalTreatmentSystem.heavyBleedResourceCost(item) > 0 ? choose(language, " · 중출혈 지혈", "; heavy bleeding") : "")
                        + (MedicalTreatmentSystem.fractureResourceCost(item) > 0 ? choose(language, " · 골절 치료", "; fractures") : "");
            }
        }
        body.add(choose(language, "효과:", "Effects:"));
        // Splits on both the Korean " · " and English "; " separators, so each effect becomes its
        // own indented line.
        for (String part : effect.split(" · |; ")) body.add("  " + part);
        if (body.isEmpty()) return;
        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        // Keeps a 12 px margin on each side, caps width at 210 and never drops below 1.
        int width = Math.max(1, Math.min(210, screenWidth - 24));
        List<Component> lines = wrap(body, width);
        // Assumes 10 px per line and subtracts lines already in the tooltip, e.g. height 240 with
        // 3 existing lines gives 216 / 10 - 3 = 18.
        int maxLines = Math.max(1, (screenHeight - 24) / 10 - event.getToolTip().size());
        if (lines.size() > maxLines) {
            // Keeps maxLines - 1 lines so the ellipsis brings the total to exactly maxLines; with
            // maxLines 1 only the ellipsis remains.
            lines = new ArrayList<>(lines.subList(0, Math.max(0, maxLines - 1)));
            lines.add(Component.m_237113_("…"));
        }
        // Each line gets gray styling as it is added.
        for (Component part : lines) event.getToolTip().add(part.m_6881_().m_130940_(ChatFormatting.GRAY));
    }

    private static List<Component> wrap(List<String> paragraphs, int width) {
        Font font = Minecraft.m_91087_().f_91062_;
        List<Component> result = new ArrayList<>();
        for (String paragraph : paragraphs) {
            for (String sourceLine : paragraph.split("\n")) {
                // Blank lines, such as those left by a trailing "\n", are dropped.
                if (sourceLine.isBlank()) continue;
                // The font splitter breaks each line at the pixel width; each piece is re-wrapped
                // as a plain literal component.
                for (FormattedText part : font.m_92865_().m_92414_(Component.m_237113_(sourceLine), width, Style.f_131099_)) {
                    result.add(Component.m_237113_(part.getString()));
                }
            }
        }
        return result;
    }
}
