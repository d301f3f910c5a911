// Stand-in for Minecraft 1.20.1's Inventory: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 the hotbar), 4 armour slots (feet to head), 1 offhand slot, and the selected hotbar slot. */
public class Inventory implements Container
{
    public final List<ItemStack> f_35974_ = filled(36); // items
    public final List<ItemStack> f_35975_ = filled(4); // armor
    public final List<ItemStack> f_35976_ = filled(1); // offhand
    public int f_35977_; // selected
    public final Player f_35978_; // player

    public Inventory(Player player)
    {
        this.f_35978_ = player;
    }

    private static List<ItemStack> filled(int size)
    {
        List<ItemStack> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(ItemStack.f_41583_);
        return list;
    }

    private List<ItemStack> compartment(int[] index)
    {
        if (index[0] < f_35974_.size()) return f_35974_;
        index[0] -= f_35974_.size();
        if (index[0] < f_35975_.size()) return f_35975_;
        index[0] -= f_35975_.size();
        return index[0] < f_35976_.size() ? f_35976_ : null;
    }

    // getSelected
    public ItemStack m_36056_()
    {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    // getContainerSize
    public int m_6643_()
    {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    // getItem
    @Override
    public ItemStack m_8020_(int slot)
    {
        int[] index = {slot};
        List<ItemStack> list = slot < 0 ? null : compartment(index);
        return list == null ? ItemStack.f_41583_ : list.get(index[0]);
    }

    // setItem
    public void m_6836_(int slot, ItemStack stack)
    {
        int[] index = {slot};
        List<ItemStack> list = slot < 0 ? null : compartment(index);
        if (list != null) list.set(index[0], stack);
    }

    // getFreeSlot
    public int m_36062_()
    {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) return i;
        }
        return -1;
    }

    // add: merges into matching stacks of the main slots, then fills free slots; true if any of it went in
    public boolean m_36054_(ItemStack stack)
    {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack present = f_35974_.get(i);
            if (!present.m_41619_() && ItemStack.m_150942_(present, stack) && present.m_41753_()) {
                int moved = Math.min(stack.m_41613_(), present.m_41741_() - present.m_41613_());
                if (moved > 0) {
                    present.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36062_();
            if (free < 0) break;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(free, stack.m_41620_(moved));
        }
        return stack.m_41613_() < before;
    }
}
