/*
 * Adds FragileRecipeBookCategories.FRAGILE to the end of the category list returned for the
 * CRAFTING recipe book type, leaving every other type untouched.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.client.FragileRecipeBookCategories;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.RecipeBookCategories;
import net.minecraft.world.inventory.RecipeBookType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RecipeBookCategories.class)
public abstract class RecipeBookCategoriesMixin {
    @Inject(method = "getCategories", at = @At("RETURN"), cancellable = true)
    private static void fragile$appendFragileCraftingCategory(RecipeBookType type,
            CallbackInfoReturnable<List<RecipeBookCategories>> cir) {
        if (type != RecipeBookType.CRAFTING) {
            return;
        }

        List<RecipeBookCategories> original = cir.getReturnValue();
        // Skipping when the entry is already there keeps the category from appearing twice.
        if (original.contains(FragileRecipeBookCategories.FRAGILE)) {
            return;
        }

        // Copies into a new list so the returned list itself is never changed. List.copyOf then
        // hands back an unmodifiable list, as callers may expect.
        List<RecipeBookCategories> extended =
                new ArrayList<>(original);
        extended.add(FragileRecipeBookCategories.FRAGILE);
        cir.setReturnValue(List.copyOf(extended));
    }
}
