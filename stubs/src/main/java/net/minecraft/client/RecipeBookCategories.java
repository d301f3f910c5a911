// Stand-in for Minecraft 1.20.1's RecipeBookCategories: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client;

import net.minecraft.world.item.ItemStack;

// An enum in the game that Forge extends at run time; here a plain class so create can add one.
public final class RecipeBookCategories
{
    public static final RecipeBookCategories CRAFTING_SEARCH = new RecipeBookCategories("CRAFTING_SEARCH");
    public static final RecipeBookCategories CRAFTING_BUILDING_BLOCKS = new RecipeBookCategories("CRAFTING_BUILDING_BLOCKS");
    public static final RecipeBookCategories CRAFTING_REDSTONE = new RecipeBookCategories("CRAFTING_REDSTONE");
    public static final RecipeBookCategories CRAFTING_EQUIPMENT = new RecipeBookCategories("CRAFTING_EQUIPMENT");
    public static final RecipeBookCategories CRAFTING_MISC = new RecipeBookCategories("CRAFTING_MISC");

    private final String name;

    private RecipeBookCategories(String name)
    {
        this.name = name;
    }

    // Forge's IExtensibleEnum factory
    public static RecipeBookCategories create(String name, ItemStack... icons)
    {
        return new RecipeBookCategories(name);
    }

    public String name()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
