// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A menu: its slots and the stack carried on the cursor. */
public abstract class AbstractContainerMenu
{
    // slots
    public final List<Slot> f_38839_ = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu()
    {
    }

    // addSlot
    protected Slot m_38897_(Slot slot)
    {
        f_38839_.add(slot);
        return slot;
    }

    // getCarried
    public ItemStack m_142621_()
    {
        return carried;
    }

    // setCarried
    public void m_142503_(ItemStack stack)
    {
        this.carried = stack;
    }

    // broadcastChanges: the stand-in's client and server share the same stacks, so nothing is sent
    public void m_38946_()
    {
    }
}
