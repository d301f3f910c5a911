/*
 * Adds items to creative tabs as each tab is built. In any tab that lists a water item
 * WaterQuality reports as not clean, a clean water bottle is placed right after the first such
 * item. Cloth then joins one tab, and the medical items join another in the order they are
 * accepted.
 */
package com.jalnedor.fragile.event;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.water.WaterQuality;

import java.util.ArrayList;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CreativeTabEvents {
    private CreativeTabEvents() {
    }

    @SubscribeEvent
    public static void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Entries are copied first because putAfter below inserts into the same collection that
        // would otherwise be iterated.
        ArrayList<ItemStack> candidates = new ArrayList<>();
        event.getEntries().forEach(e -> candidates.add(e.getKey()));
        for (ItemStack dirty : candidates) {
            if (WaterQuality.isWater(dirty) && !WaterQuality.clean(dirty)) {
                ItemStack clean = WaterQuality.bottle(true);
                if (!event.getEntries().contains(clean)) {
                    event.getEntries().putAfter(dirty, clean, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                }
                // Stops at the first unclean water item, so at most one clean bottle is inserted
                // per tab.
                break;
            }
        }
        if (event.getTabKey().equals(CreativeModeTabs.f_256968_)) event.accept(ModItems.CLOTH);
        // Every other tab returns here, so the medical items below only reach the f_256797_ tab.
        if (!event.getTabKey().equals(CreativeModeTabs.f_256797_)) return;
        event.accept(ModItems.COMPRESSION_CLOTH);
        event.accept(ModItems.GAUZE_BANDAGE);
        event.accept(ModItems.WOUND_DRESSING);
        event.accept(ModItems.CLOTH_TOURNIQUET);
        event.accept(ModItems.RATCHET_TOURNIQUET);
        event.accept(ModItems.CLOTTING_APPLICATOR_SET);
        event.accept(ModItems.WOODEN_SPLINT);
        event.accept(ModItems.REINFORCED_SPLINT);
        event.accept(ModItems.PAIN_RELIEF_TABLETS);
        event.accept(ModItems.CONCENTRATED_PAIN_RELIEF);
        event.accept(ModItems.COPPER_MEDICAL_CASE);
        event.accept(ModItems.FIELD_MEDICAL_POUCH);
        event.accept(ModItems.REINFORCED_POUCH);
        event.accept(ModItems.EXPEDITION_MEDICAL_BAG);
        event.accept(ModItems.SUTURE_TOOLKIT);
        event.accept(ModItems.SURGICAL_INSTRUMENT_CASE);
        event.accept(ModItems.NUMBING_INJECTOR);
        event.accept(ModItems.VIGOR_INJECTOR);
        event.accept(ModItems.RESTORATIVE_INJECTOR);
    }
}
