// Stand-in for Minecraft 1.20.1's Ingredient: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;

/**
 * A recipe input: matches a stack whose item is one of the listed items. JSON as vanilla/Forge
 * ({"item": id}, an array of those, or {"type": id, ...} read by the Forge ingredient serializer of
 * that type); item tags are not known to the stand-in.
 */
public class Ingredient implements Predicate<ItemStack>
{
    // EMPTY
    public static final Ingredient f_43901_ = new Ingredient(Stream.empty());

    private final Ingredient.Value[] values;
    private ItemStack[] itemStacks;

    protected Ingredient(Stream<? extends Ingredient.Value> values)
    {
        this.values = values.toArray(Ingredient.Value[]::new);
    }

    // getItems
    public ItemStack[] m_43908_()
    {
        if (itemStacks == null) {
            List<ItemStack> stacks = new ArrayList<>();
            for (Ingredient.Value value : values) stacks.addAll(value.m_6223_());
            itemStacks = stacks.toArray(ItemStack[]::new);
        }
        return itemStacks;
    }

    @Override
    public boolean test(ItemStack stack)
    {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack candidate : m_43908_()) {
            if (candidate.m_150930_(stack.m_41720_())) return true;
        }
        return false;
    }

    // isEmpty
    public boolean m_43947_()
    {
        return values.length == 0;
    }

    /** Forge: true when matching depends on the item alone. */
    public boolean isSimple()
    {
        return true;
    }

    /** Forge: the serializer of a custom ingredient type; vanilla ingredients are written by Ingredient itself. */
    public IIngredientSerializer<? extends Ingredient> getSerializer()
    {
        throw new IllegalStateException("Custom ingredients must implement getSerializer: " + this);
    }

    // toJson
    public JsonElement m_43942_()
    {
        if (values.length == 1) return values[0].m_6544_();
        JsonArray array = new JsonArray();
        for (Ingredient.Value value : values) array.add(value.m_6544_());
        return array;
    }

    // toNetwork: vanilla as its stacks; a custom type (-1) as its JSON, read back through its type's serializer
    public final void m_43923_(FriendlyByteBuf buffer)
    {
        if (getClass() != Ingredient.class) {
            buffer.m_130130_(-1);
            buffer.m_130070_(m_43942_().toString());
            return;
        }
        ItemStack[] stacks = m_43908_();
        buffer.m_130130_(stacks.length);
        for (ItemStack stack : stacks) buffer.m_130055_(stack);
    }

    // fromNetwork
    public static Ingredient m_43940_(FriendlyByteBuf buffer)
    {
        int size = buffer.m_130242_();
        if (size == -1) return m_43917_(JsonParser.parseString(buffer.m_130277_()));
        List<Ingredient.Value> values = new ArrayList<>();
        for (int i = 0; i < size; i++) values.add(new Ingredient.ItemValue(buffer.m_130267_()));
        return new Ingredient(values.stream());
    }

    // fromJson
    public static Ingredient m_43917_(JsonElement json)
    {
        return m_288218_(json, true);
    }

    // fromJson(json, canBeEmpty)
    public static Ingredient m_288218_(JsonElement json, boolean canBeEmpty)
    {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("type")) return CraftingHelper.getIngredient(new ResourceLocation(object.get("type").getAsString()), object);
            return new Ingredient(Stream.of(valueFromJson(object)));
        }
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.size() == 0 && !canBeEmpty) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            List<Ingredient.Value> values = new ArrayList<>();
            for (JsonElement element : array) {
                if (!element.isJsonObject()) throw new JsonSyntaxException("Expected item to be object");
                values.add(valueFromJson(element.getAsJsonObject()));
            }
            return new Ingredient(values.stream());
        }
        throw new JsonSyntaxException("Expected item to be object or array of objects");
    }

    private static Ingredient.Value valueFromJson(JsonObject json)
    {
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) return new Ingredient.ItemValue(new ItemStack(ShapedRecipe.m_151278_(json)));
        if (json.has("tag")) throw new JsonSyntaxException("Item tags are not known to the stand-in: " + json.get("tag"));
        throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
    }

    /** One entry of an ingredient. */
    public interface Value
    {
        // getItems
        Collection<ItemStack> m_6223_();

        // serialize
        JsonObject m_6544_();
    }

    /** An entry matching one item. */
    public static class ItemValue implements Ingredient.Value
    {
        private final ItemStack item;

        public ItemValue(ItemStack item)
        {
            this.item = item;
        }

        @Override
        public Collection<ItemStack> m_6223_()
        {
            return List.of(item);
        }

        @Override
        public JsonObject m_6544_()
        {
            JsonObject json = new JsonObject();
            json.addProperty("item", BuiltInRegistries.ITEM.getKey(item.m_41720_()).toString());
            return json;
        }
    }
}
