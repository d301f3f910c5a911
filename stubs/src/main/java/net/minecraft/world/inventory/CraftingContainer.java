// Stand-in for Minecraft 1.20.1's CraftingContainer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** A crafting grid: a container of width x height slots, row-major. */
public interface CraftingContainer extends Container
{
    // getWidth
    int m_39347_();

    // getHeight
    int m_39346_();
}
