// Stand-in for Minecraft 1.20.1's CampfireCookingRecipe: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe
{
    public CampfireCookingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient, ItemStack result,
              float experience, int cookingTime)
    {
        super(id, group, category, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> m_7707_()
    {
        return RecipeSerializer.f_44094_;
    }
}
