// Stand-in for Forge 47 (Minecraft 1.20.1)'s CraftingHelper: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.common.crafting;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

// Custom ingredient types by id ("type" key of an ingredient's JSON).
public class CraftingHelper
{
    private static final Map<ResourceLocation, IIngredientSerializer<?>> INGREDIENTS = new LinkedHashMap<>();

    public static synchronized <T extends Ingredient> IIngredientSerializer<T> register(ResourceLocation key, IIngredientSerializer<T> serializer)
    {
        if (INGREDIENTS.containsKey(key)) throw new IllegalStateException("Duplicate Ingredient serializer: " + key);
        if (INGREDIENTS.containsValue(serializer)) throw new IllegalStateException("Duplicate Ingredient serializer: " + key + " " + serializer);
        INGREDIENTS.put(key, serializer);
        return serializer;
    }

    // For Ingredient's JSON parsing: an object with a "type" key is read by the serializer of that type.
    public static synchronized Ingredient getIngredient(ResourceLocation type, JsonObject json)
    {
        IIngredientSerializer<?> serializer = INGREDIENTS.get(type);
        if (serializer == null) throw new JsonSyntaxException("Unknown ingredient type: " + type);
        return serializer.parse(json);
    }
}
