// Stand-in for Minecraft 1.20.1's AxeItem: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

public class AxeItem extends Item
{
    public AxeItem(Item.Properties properties)
    {
        super(properties);
    }
}
