/*
 * During common setup, queues work that walks every ModItems registry entry. Each item
 * implementing DyeableLeatherItem is mapped to CauldronInteraction.f_175615_ in the f_175607_
 * table. enqueueWork defers these map writes to the main thread, out of the parallel setup
 * handler.
 */
package com.jalnedor.fragile.item;

import com.jalnedor.fragile.ModItems;

import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/** Lets water cauldrons wash the dye off Fragile's dyeable medical items, as with leather armor. */
@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MedicalDyeWashing {
    @SubscribeEvent
    public static void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> ModItems.ITEMS.getEntries().forEach(item -> {
            if (item.get() instanceof DyeableLeatherItem) {
                CauldronInteraction.f_175607_.put(item.get(), CauldronInteraction.f_175615_);
            }
        }));
    }
}
