/*
 * Creates a recipe book category named FRAGILE with an item icon and, on the mod event bus, adds
 * it to the crafting search aggregate beside four vanilla crafting categories, so its recipes are
 * included when the crafting book is searched.
 */
package com.jalnedor.fragile.client;

import java.util.List;

import net.minecraft.client.RecipeBookCategories;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterRecipeBookCategoriesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FragileRecipeBookCategories {
    /**
     * Created during static initialisation so the constant already exists when the registration
     * event adds it to the aggregate.
     */
    public static final RecipeBookCategories FRAGILE = RecipeBookCategories.create(
        "FRAGILE",
        new ItemStack(Items.f_42516_)
    );

    private FragileRecipeBookCategories() {
    }

    @SubscribeEvent
    public static void registerRecipeBookCategories(RegisterRecipeBookCategoriesEvent event) {
        event.registerAggregateCategory(RecipeBookCategories.CRAFTING_SEARCH, List.of(
            RecipeBookCategories.CRAFTING_EQUIPMENT,
            RecipeBookCategories.CRAFTING_BUILDING_BLOCKS,
            RecipeBookCategories.CRAFTING_MISC,
            RecipeBookCategories.CRAFTING_REDSTONE,
            FRAGILE
        ));
    }
}
