// Stand-in for Minecraft 1.20.1's RecipeSerializer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Reads a recipe from its JSON or its network form and writes the network form. */
public interface RecipeSerializer<T extends Recipe<?>>
{
    // SHAPED_RECIPE
    RecipeSerializer<ShapedRecipe> f_44076_ = register("crafting_shaped", new ShapedRecipe.Serializer());
    // SMELTING_RECIPE
    RecipeSerializer<SmeltingRecipe> f_44091_ = register("smelting", new SimpleCookingSerializer<>(SmeltingRecipe::new, 200));
    // CAMPFIRE_COOKING_RECIPE
    RecipeSerializer<CampfireCookingRecipe> f_44094_ = register("campfire_cooking", new SimpleCookingSerializer<>(CampfireCookingRecipe::new, 100));

    // fromJson
    T m_6729_(ResourceLocation id, JsonObject json);

    // fromNetwork
    T m_8005_(ResourceLocation id, FriendlyByteBuf buffer);

    // toNetwork
    void m_6178_(FriendlyByteBuf buffer, T recipe);

    private static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String id, S serializer)
    {
        BuiltInRegistries.RECIPE_SERIALIZER.register(new ResourceLocation("minecraft", id), serializer);
        return serializer;
    }
}
