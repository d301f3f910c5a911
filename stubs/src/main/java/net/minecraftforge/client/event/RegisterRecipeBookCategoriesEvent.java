// Stand-in for Forge 47 (Minecraft 1.20.1)'s RegisterRecipeBookCategoriesEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.Map;

import net.minecraft.client.RecipeBookCategories;
import net.minecraftforge.eventbus.api.Event;

public class RegisterRecipeBookCategoriesEvent extends Event
{
    private final Map<RecipeBookCategories, List<RecipeBookCategories>> aggregateCategories;

    // The host passes the map it keeps the aggregate (search) categories in.
    public RegisterRecipeBookCategoriesEvent(Map<RecipeBookCategories, List<RecipeBookCategories>> aggregateCategories)
    {
        this.aggregateCategories = aggregateCategories;
    }

    public void registerAggregateCategory(RecipeBookCategories category, List<RecipeBookCategories> others)
    {
        aggregateCategories.put(category, List.copyOf(others));
    }
}
