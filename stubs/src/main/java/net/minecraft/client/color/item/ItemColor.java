// Stand-in for Minecraft 1.20.1's ItemColor: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor
{
    // getColor
    int m_92671_(ItemStack stack, int tintIndex);
}
