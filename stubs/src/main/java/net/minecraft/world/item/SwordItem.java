// Stand-in for Minecraft 1.20.1's SwordItem: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

public class SwordItem extends Item
{
    public SwordItem(Item.Properties properties)
    {
        super(properties);
    }
}
