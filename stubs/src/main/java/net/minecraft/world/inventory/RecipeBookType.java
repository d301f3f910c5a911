// Stand-in for Minecraft 1.20.1's RecipeBookType: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.inventory;

public enum RecipeBookType
{
    CRAFTING, FURNACE, BLAST_FURNACE, SMOKER
}
