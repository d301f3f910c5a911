// Stand-in for Minecraft 1.20.1's ShapedRecipe: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A crafting recipe with a width x height pattern of ingredients (row-major), matched at any offset, plain or mirrored. */
public class ShapedRecipe implements Recipe<CraftingContainer>
{
    final int width;
    final int height;
    final List<Ingredient> recipeItems;
    final ItemStack result;
    private final ResourceLocation id;
    final String group;
    final CraftingBookCategory category;
    final boolean showNotification;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        List<Ingredient> recipeItems, ItemStack result, boolean showNotification)
    {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = recipeItems;
        this.result = result;
        this.showNotification = showNotification;
    }

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        List<Ingredient> recipeItems, ItemStack result)
    {
        this(id, group, category, width, height, recipeItems, result, true);
    }

    @Override
    public ResourceLocation m_6423_()
    {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_()
    {
        return RecipeSerializer.f_44076_;
    }

    @Override
    public String m_6076_()
    {
        return group;
    }

    // category
    public CraftingBookCategory m_245232_()
    {
        return category;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access)
    {
        return result;
    }

    @Override
    public List<Ingredient> m_7527_()
    {
        return recipeItems;
    }

    // showNotification
    public boolean m_271738_()
    {
        return showNotification;
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level)
    {
        for (int left = 0; left <= grid.m_39347_() - width; left++) {
            for (int top = 0; top <= grid.m_39346_() - height; top++) {
                if (matches(grid, left, top, true) || matches(grid, left, top, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int left, int top, boolean mirrored)
    {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int dx = x - left, dy = y - top;
                Ingredient ingredient = Ingredient.f_43901_;
                if (dx >= 0 && dy >= 0 && dx < width && dy < height) {
                    ingredient = recipeItems.get(mirrored ? width - dx - 1 + dy * width : dx + dy * width);
                }
                if (!ingredient.test(grid.m_8020_(x + y * grid.m_39347_()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access)
    {
        return m_8043_(access).m_41777_();
    }

    // getWidth
    public int m_44220_()
    {
        return width;
    }

    // getHeight
    public int m_44221_()
    {
        return height;
    }

    // itemStackFromJson: {"item": id, "count": n}
    public static ItemStack m_151274_(JsonObject json)
    {
        Item item = m_151278_(json);
        // A result with an "nbt" key is refused here. Forge reads object results with its own
        // item-stack reader, which keeps the tag. Vanilla instead refuses a "data" key, which this
        // stub does not look for.
        if (json.has("nbt")) throw new JsonSyntaxException("NBT in recipe results is not known to the stand-in");
        // Gson's getAsInt also parses a count written as a string, such as "2". The host reads the
        // count through GsonHelper, which throws a JsonSyntaxException unless it is a JSON number.
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(item, count);
    }

    // itemFromJson: the registered item named by "item"
    public static Item m_151278_(JsonObject json)
    {
        String name = GsonHelper.m_13906_(json, "item");
        ResourceLocation key = new ResourceLocation(name);
        if (!BuiltInRegistries.ITEM.containsKey(key)) throw new JsonSyntaxException("Unknown item '" + name + "'");
        Item item = BuiltInRegistries.ITEM.get(key);
        if (item == Items.f_41852_) throw new JsonSyntaxException("Empty ingredient not allowed here");
        return item;
    }

    static String string(JsonObject json, String key, String fallback)
    {
        return json.has(key) ? GsonHelper.m_13906_(json, key) : fallback;
    }

    static <E extends Enum<E>> E category(JsonObject json, Class<E> type, E fallback)
    {
        String name = string(json, "category", null);
        if (name == null) return fallback;
        for (E value : type.getEnumConstants()) {
            if (value.name().toLowerCase(Locale.ROOT).equals(name)) return value;
        }
        return fallback;
    }

    /** Reads the vanilla shaped-recipe JSON (group, category, key, pattern, result, show_notification) and its network form. */
    public static class Serializer implements RecipeSerializer<ShapedRecipe>
    {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json)
        {
            String group = string(json, "group", "");
            CraftingBookCategory category = category(json, CraftingBookCategory.class, CraftingBookCategory.MISC);
            Map<String, Ingredient> key = keyFromJson(object(json, "key"));
            String[] pattern = shrink(patternFromJson(array(json, "pattern")));
            // When every row is blank, shrink returns no rows and this throws a
            // JsonSyntaxException. Vanilla reads pattern[0] without such a check, so the same
            // input fails there with an index error.
            if (pattern.length == 0) throw new JsonSyntaxException("Invalid pattern: empty pattern not allowed");
            int width = pattern[0].length();
            int height = pattern.length;
            List<Ingredient> items = dissolvePattern(pattern, key, width, height);
            ItemStack result = m_151274_(object(json, "result"));
            boolean notify = GsonHelper.m_13855_(json, "show_notification", true);
            return new ShapedRecipe(id, group, category, width, height, items, result, notify);
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer)
        {
            int width = buffer.m_130242_();
            int height = buffer.m_130242_();
            String group = buffer.m_130277_();
            CraftingBookCategory category = buffer.m_130066_(CraftingBookCategory.class);
            List<Ingredient> items = new ArrayList<>();
            for (int i = 0; i < width * height; i++) items.add(Ingredient.m_43940_(buffer));
            ItemStack result = buffer.m_130267_();
            boolean notify = buffer.readBoolean();
            return new ShapedRecipe(id, group, category, width, height, items, result, notify);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ShapedRecipe recipe)
        {
            buffer.m_130130_(recipe.width);
            buffer.m_130130_(recipe.height);
            buffer.m_130070_(recipe.group);
            buffer.m_130068_(recipe.category);
            for (Ingredient ingredient : recipe.recipeItems) ingredient.m_43923_(buffer);
            buffer.m_130055_(recipe.result);
            buffer.writeBoolean(recipe.showNotification);
        }

        private static JsonObject object(JsonObject json, String key)
        {
            if (!json.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
            if (!json.get(key).isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject");
            return json.getAsJsonObject(key);
        }

        private static JsonArray array(JsonObject json, String key)
        {
            if (!json.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonArray");
            if (!json.get(key).isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray");
            return json.getAsJsonArray(key);
        }

        private static Map<String, Ingredient> keyFromJson(JsonObject json)
        {
            Map<String, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getKey().length() != 1) {
                    throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "' is an invalid symbol (must be 1 character only).");
                }
                if (" ".equals(entry.getKey())) throw new JsonSyntaxException("Invalid key entry: ' ' is a reserved symbol.");
                key.put(entry.getKey(), Ingredient.m_288218_(entry.getValue(), false));
            }
            key.put(" ", Ingredient.f_43901_);
            return key;
        }

        private static String[] patternFromJson(JsonArray json)
        {
            if (json.size() == 0) throw new JsonSyntaxException("Invalid pattern: empty pattern not allowed");
            // Rows and columns are capped at a fixed 3 here. Forge keeps both limits in fields
            // that a mod can raise through ShapedRecipe.setCraftingSize.
            if (json.size() > 3) throw new JsonSyntaxException("Invalid pattern: too many rows, 3 is maximum");
            String[] rows = new String[json.size()];
            for (int i = 0; i < rows.length; i++) {
                if (!json.get(i).isJsonPrimitive()) throw new JsonSyntaxException("Expected pattern[" + i + "] to be a string");
                String row = json.get(i).getAsString();
                if (row.length() > 3) throw new JsonSyntaxException("Invalid pattern: too many columns, 3 is maximum");
                if (i > 0 && rows[0].length() != row.length()) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                rows[i] = row;
            }
            return rows;
        }

        // Drops the blank rows and columns around the pattern.
        private static String[] shrink(String[] rows)
        {
            int first = Integer.MAX_VALUE, last = 0, top = 0, bottom = 0;
            for (int y = 0; y < rows.length; y++) {
                String row = rows[y];
                int start = 0;
                while (start < row.length() && row.charAt(start) == ' ') start++;
                int end = row.length() - 1;
                while (end >= 0 && row.charAt(end) == ' ') end--;
                first = Math.min(first, start);
                last = Math.max(last, end);
                if (start == row.length()) {
                    if (top == y) top++;
                    bottom++;
                } else {
                    bottom = 0;
                }
            }
            if (rows.length == bottom) return new String[0];
            String[] shrunk = new String[rows.length - bottom - top];
            for (int i = 0; i < shrunk.length; i++) shrunk[i] = rows[i + top].substring(first, last + 1);
            return shrunk;
        }

        private static List<Ingredient> dissolvePattern(String[] pattern, Map<String, Ingredient> key, int width, int height)
        {
            List<Ingredient> items = new ArrayList<>();
            Set<String> unused = new HashSet<>(key.keySet());
            unused.remove(" ");
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    String symbol = pattern[y].substring(x, x + 1);
                    Ingredient ingredient = key.get(symbol);
                    if (ingredient == null) {
                        throw new JsonSyntaxException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                    unused.remove(symbol);
                    items.add(ingredient);
                }
            }
            if (!unused.isEmpty()) throw new JsonSyntaxException("Key defines symbols that aren't used in pattern: " + unused);
            return items;
        }
    }
}
