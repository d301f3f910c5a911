// Stand-in for Minecraft 1.20.1's EquipmentSlot: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity;

public enum EquipmentSlot
{
    MAINHAND(0),
    OFFHAND(1),
    FEET(0),
    LEGS(1),
    CHEST(2),
    HEAD(3);

    private final int index;

    EquipmentSlot(int index)
    {
        this.index = index;
    }

    // getIndex
    public int m_20749_()
    {
        return index;
    }
}
