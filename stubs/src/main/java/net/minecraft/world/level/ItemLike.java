// Stand-in for Minecraft 1.20.1's ItemLike: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike
{
    // asItem
    Item m_5456_();
}
