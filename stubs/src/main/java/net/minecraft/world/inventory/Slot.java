// Stand-in for Minecraft 1.20.1's Slot: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a view of one index of a container, at a screen position. */
public class Slot
{
    private final int slot;
    // container
    public final Container f_40218_;
    // x
    public final int f_40220_;
    // y
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y)
    {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    // getItem
    public ItemStack m_7993_()
    {
        return f_40218_.m_8020_(slot);
    }

    // set
    public void m_5852_(ItemStack stack)
    {
        f_40218_.m_6836_(slot, stack);
    }

    // mayPlace
    public boolean m_5857_(ItemStack stack)
    {
        return true;
    }

    // mayPickup
    public boolean m_8010_(Player player)
    {
        return true;
    }

    // getContainerSlot
    public int m_150661_()
    {
        return slot;
    }

    // safeTake: up to min(count, decrement) items, if the player may take them
    public ItemStack m_150647_(int count, int decrement, Player player)
    {
        ItemStack current = m_7993_();
        if (!m_8010_(player) || current.m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = current.m_41620_(Math.min(count, decrement));
        if (current.m_41619_()) m_5852_(ItemStack.f_41583_);
        return taken;
    }
}
