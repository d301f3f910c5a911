// Stand-in for Forge 47 (Minecraft 1.20.1)'s RegisterColorHandlersEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event
{
    public static class Item extends RegisterColorHandlersEvent
    {
        private final Map<ItemLike, ItemColor> itemColors;

        // The host passes the map it reads colours from.
        public Item(Map<ItemLike, ItemColor> itemColors)
        {
            this.itemColors = itemColors;
        }

        public void register(ItemColor itemColor, ItemLike... items)
        {
            for (ItemLike item : items)
                itemColors.put(item, itemColor);
        }
    }
}
