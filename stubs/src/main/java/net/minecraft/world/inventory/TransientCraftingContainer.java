// Stand-in for Minecraft 1.20.1's TransientCraftingContainer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.inventory;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** A plain crafting grid of width x height stacks (the inventory's 2x2 grid, or a grid a run fills). */
public class TransientCraftingContainer implements CraftingContainer
{
    private final ItemStack[] items;
    private final int width;
    private final int height;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height)
    {
        this.width = width;
        this.height = height;
        this.items = new ItemStack[width * height];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    // getContainerSize
    public int m_6643_()
    {
        return items.length;
    }

    @Override
    public ItemStack m_8020_(int slot)
    {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    // setItem
    public void m_6836_(int slot, ItemStack stack)
    {
        items[slot] = stack;
    }

    @Override
    public int m_39347_()
    {
        return width;
    }

    @Override
    public int m_39346_()
    {
        return height;
    }
}
