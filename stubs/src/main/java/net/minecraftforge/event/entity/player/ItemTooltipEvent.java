// Stand-in for Forge 47 (Minecraft 1.20.1)'s ItemTooltipEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemTooltipEvent extends PlayerEvent
{
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, Player player, List<Component> list)
    {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = list;
    }

    public ItemStack getItemStack()
    {
        return itemStack;
    }

    public List<Component> getToolTip()
    {
        return toolTip;
    }
}
