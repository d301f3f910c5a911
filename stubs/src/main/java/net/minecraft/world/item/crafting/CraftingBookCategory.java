// Stand-in for Minecraft 1.20.1's CraftingBookCategory: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory
{
    BUILDING, REDSTONE, EQUIPMENT, MISC
}
