/*
 * Registers a single client color handler for every mod item that is dyeable, plus the two open
 * prop items. The handler tints only model layer 0. Stacks whose display compound holds a numeric
 * color have that value passed through MedicalBlackTint.adjust; all other stacks get the fixed
 * default 0xA06540.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.ModItems;

import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/** Registers dye tint handlers for dyeable medical items and the open props. */
@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MedicalDyeColors {
    /**
     * Calls get() on every registry entry, so the items must already be registered when this runs.
     */
    private static Stream<Item> items() {
        return ModItems.ITEMS.getEntries().stream()
                .map(RegistryObject::get)
                .filter(item -> item instanceof DyeableLeatherItem
                        || item == ModItems.SUTURE_OPEN_PROP.get()
                        || item == ModItems.SURGICAL_OPEN_PROP.get());
    }

    public static boolean dyed(ItemStack stack) {
        // A missing display compound yields false instead of an exception.
        CompoundTag tag = stack.m_41737_("display");
        // Tag type 99 accepts any numeric NBT type, so an int color matches.
        return tag != null && tag.m_128425_("color", 99);
    }

    /// Only layer 0 is tinted: dyed stacks go through MedicalBlackTint,
    /// undyed stacks use the default color. Other layers stay untinted.
    public static int tint(ItemStack stack, int layer) {
        if (layer != 0) return 0xFFFFFFFF;
        // dyed() has already confirmed the display compound exists, so looking it up again cannot
        // give null here; a color of 0x112233 reaches adjust as 0x112233.
        return dyed(stack) ? MedicalBlackTint.adjust(stack.m_41737_("display").m_128451_("color")) : 0xA06540;
    }

    @SubscribeEvent
    public static void colors(RegisterColorHandlersEvent.Item event) {
        // The stream is built once here, so only items that pass the filter at registration time
        // get the handler.
        event.register(MedicalDyeColors::tint, items().toArray(Item[]::new));
    }
}
