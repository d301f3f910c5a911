// Stand-in for Minecraft 1.20.1's DyeableLeatherItem: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

/** An item whose stacks may carry a dye colour in display.color. */
public interface DyeableLeatherItem
{
    // hasCustomColor
    default boolean m_41113_(ItemStack stack)
    {
        CompoundTag display = stack.m_41737_("display");
        return display != null && display.m_128425_("color", 99);
    }

    // clearColor
    default void m_41123_(ItemStack stack)
    {
        CompoundTag display = stack.m_41737_("display");
        if (display != null && display.m_128441_("color")) display.m_128473_("color");
    }

    // setColor
    default void m_41115_(ItemStack stack, int color)
    {
        CompoundTag display = stack.m_41737_("display");
        if (display == null) {
            display = new CompoundTag();
            stack.m_41784_().m_128365_("display", display);
        }
        display.m_128405_("color", color);
    }
}
