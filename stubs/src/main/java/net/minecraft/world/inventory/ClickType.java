// Stand-in for Minecraft 1.20.1's ClickType: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.inventory;

public enum ClickType
{
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
