// Stand-in for Minecraft 1.20.1's SimpleCookingSerializer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Reads the vanilla cooking-recipe JSON (group, category, ingredient, result, experience, cookingtime) and its network form. */
public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T>
{
    private final SimpleCookingSerializer.CookieBaker<T> factory;
    private final int defaultCookingTime;

    public SimpleCookingSerializer(SimpleCookingSerializer.CookieBaker<T> factory, int defaultCookingTime)
    {
        this.factory = factory;
        this.defaultCookingTime = defaultCookingTime;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json)
    {
        String group = ShapedRecipe.string(json, "group", "");
        CookingBookCategory category = ShapedRecipe.category(json, CookingBookCategory.class, CookingBookCategory.MISC);
        if (!json.has("ingredient")) throw new JsonSyntaxException("Missing ingredient, expected to find a JsonObject");
        Ingredient ingredient = Ingredient.m_288218_(json.get("ingredient"), false);
        if (!json.has("result")) throw new JsonSyntaxException("Missing result, expected to find a string or object");
        JsonElement resultJson = json.get("result");
        ItemStack result;
        if (resultJson.isJsonObject()) {
            // An object result goes through ShapedRecipe's reader, so it may not carry "nbt".
            // Forge reads it with its own stack reader, which keeps the tag.
            result = ShapedRecipe.m_151274_(resultJson.getAsJsonObject());
        } else {
            // Gson's getAsString also accepts a one-element array. Vanilla reads this result
            // through GsonHelper, which refuses any array with a JsonSyntaxException.
            ResourceLocation key = new ResourceLocation(resultJson.getAsString());
            if (!BuiltInRegistries.ITEM.containsKey(key)) throw new IllegalStateException("Item: " + key + " does not exist");
            result = new ItemStack(BuiltInRegistries.ITEM.get(key));
        }
        float experience = json.has("experience") ? json.get("experience").getAsFloat() : 0.0F;
        int cookingTime = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : defaultCookingTime;
        return factory.create(id, group, category, ingredient, result, experience, cookingTime);
    }

    @Override
    public T m_8005_(ResourceLocation id, FriendlyByteBuf buffer)
    {
        String group = buffer.m_130277_();
        CookingBookCategory category = buffer.m_130066_(CookingBookCategory.class);
        Ingredient ingredient = Ingredient.m_43940_(buffer);
        ItemStack result = buffer.m_130267_();
        float experience = buffer.readFloat();
        int cookingTime = buffer.m_130242_();
        return factory.create(id, group, category, ingredient, result, experience, cookingTime);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, T recipe)
    {
        buffer.m_130070_(recipe.group);
        buffer.m_130068_(recipe.category);
        recipe.ingredient.m_43923_(buffer);
        buffer.m_130055_(recipe.result);
        buffer.writeFloat(recipe.experience);
        buffer.m_130130_(recipe.cookingTime);
    }

    public interface CookieBaker<T extends AbstractCookingRecipe>
    {
        T create(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient, ItemStack result,
                 float experience, int cookingTime);
    }
}
