// Stand-in for Minecraft 1.20.1's Container: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container
{
    // getItem
    ItemStack m_8020_(int slot);

    // setItem
    void m_6836_(int slot, ItemStack stack);
}
