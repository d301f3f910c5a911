// Stand-in for Minecraft 1.20.1's TridentItem: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

public class TridentItem extends Item
{
    public TridentItem(Item.Properties properties)
    {
        super(properties);
    }
}
