/*
 * Extends the vanilla shaped crafting recipe with two extra matching modes, chosen per recipe by
 * JSON flags. In compact mode a 2 by 2 pattern may sit anywhere in the grid and its four items may
 * be in any order, which a backtracking assignment resolves. In adjacent mode any two side-by-side
 * items match the two ingredients in either order. Plain recipes keep position-exact matching at
 * any offset. The nested serializer wraps the vanilla one for JSON and network data and appends
 * the two flags, and register must attach the deferred register to the mod event bus for the
 * serializer to exist.
 */
package com.jalnedor.fragile.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MedicalShapedRecipe extends ShapedRecipe {
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "fragile");
    private static final RegistryObject<RecipeSerializer<MedicalShapedRecipe>> SERIALIZER =
            SERIALIZERS.register("medical_shaped", MedicalSerializer::new);

    /**
     * True when the four cells of a 2 by 2 pattern may hold their items in any order.
     */
    private final boolean compact;
    /**
     * True when the recipe matches any two neighbouring items instead of a fixed pattern.
     */
    private final boolean adjacent;

    public MedicalShapedRecipe(ShapedRecipe base, boolean compact) {
        this(base, compact, false);
    }

    /**
     * Copies every component of the parsed vanilla recipe, then checks the mode flags, so a recipe
     * that sets a flag on an unfitting pattern fails with IllegalArgumentException while it loads.
     */
    public MedicalShapedRecipe(ShapedRecipe base, boolean compact, boolean adjacent) {
        super(base.m_6423_(), base.m_6076_(), base.m_245232_(), base.m_44220_(), base.m_44221_(),
                base.m_7527_(), base.m_8043_(RegistryAccess.f_243945_), base.m_271738_());
        // Compact mode needs a 2 by 2 pattern in which no ingredient passes m_43947_.
        if (compact && (m_44220_() != 2 || m_44221_() != 2 || m_7527_().stream().anyMatch(Ingredient::m_43947_))) {
            throw new IllegalArgumentException("Compact medical recipes require four occupied cells");
        }
        // Adjacent mode cannot be combined with compact and needs exactly two ingredients, because
        // matchesAdjacent reads entries 0 and 1.
        if (adjacent && (compact || m_7527_().size() != 2 || m_7527_().stream().anyMatch(Ingredient::m_43947_))) {
            throw new IllegalArgumentException("Adjacent recipe requires exactly two occupied ingredients");
        }
        this.compact = compact;
        this.adjacent = adjacent;
    }

    public static void register(IEventBus bus) {
        SERIALIZERS.register(bus);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SERIALIZER.get();
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        if (adjacent) {
            return matchesAdjacent(grid);
        }
        // Tries every top-left offset where the pattern fits; a 2 by 2 pattern in a 3 by 3 grid
        // gives four offsets, with top 0 to 1 and left 0 to 1.
        for (int top = 0; top <= grid.m_39346_() - m_44221_(); top++) {
            for (int left = 0; left <= grid.m_39347_() - m_44220_(); left++) {
                if (matchesAt(grid, left, top)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesAdjacent(CraftingContainer grid) {
        int first = -1, second = -1;
        // A row-major scan keeps the first two filled slots and rejects a third, so exactly two
        // items must be present.
        for (int i = 0; i < grid.m_39347_() * grid.m_39346_(); i++) {
            if (!grid.m_8020_(i).m_41619_()) {
                if (first < 0) first = i;
                else if (second < 0) second = i;
                else return false;
            }
        }
        if (second < 0) return false;
        int w = grid.m_39347_();
        // Distance is measured in rows plus columns, not index difference. In a 3-wide grid, slots
        // 1 and 4 give 1 and match, while slots 2 and 3 sit on different rows and give 3, so they
        // fail.
        if (Math.abs(first % w - second % w) + Math.abs(first / w - second / w) != 1) return false;
        ItemStack firstStack = grid.m_8020_(first), secondStack = grid.m_8020_(second);
        var firstIngredient = m_7527_().get(0); var secondIngredient = m_7527_().get(1);
        // Both orders are tried, so either item can sit on either side.
        return (firstIngredient.test(firstStack) && secondIngredient.test(secondStack))
                || (firstIngredient.test(secondStack) && secondIngredient.test(firstStack));
    }

    private boolean matchesAt(CraftingContainer grid, int left, int top) {
        boolean[] used = new boolean[m_7527_().size()];
        ItemStack[] cells = new ItemStack[used.length];
        // Any filled slot outside the window at this offset fails the match. Inside it, plain
        // recipes test each slot against the ingredient at the same pattern index, while compact
        // recipes only collect the slots for assign.
        for (int y = 0; y < grid.m_39346_(); y++) {
            for (int x = 0; x < grid.m_39347_(); x++) {
                ItemStack stack = grid.m_8020_(x + y * grid.m_39347_());
                int dx = x - left, dy = y - top;
                boolean inside = dx >= 0 && dx < m_44220_() && dy >= 0 && dy < m_44221_();
                if (!inside) {
                    if (!stack.m_41619_()) return false;
                    continue;
                }
                if (compact) {
                    cells[dx + dy * m_44220_()] = stack;
                } else if (!m_7527_().get(dx + dy * m_44220_()).test(stack)) {
                    return false;
                }
            }
        }
        return !compact || assign(cells, 0, used);
    }

    /**
     * Hands each cell from this one on a distinct ingredient, taking back a choice that leaves a
     * later cell unmatched, so an item that fits two ingredients cannot take the one another needs.
     */
    private boolean assign(ItemStack[] cells, int cell, boolean[] used) {
        // Worked case: cell 0 fits ingredients 0 and 1, and cell 1 fits only 0. Cell 0 first takes
        // 0, then cell 1 finds nothing free, so that choice is undone and cell 0 takes 1, which
        // leaves 0 for cell 1.
        if (cell == cells.length) return true;
        for (int i = 0; i < used.length; i++) {
            if (used[i] || !m_7527_().get(i).test(cells[cell])) continue;
            used[i] = true;
            if (assign(cells, cell + 1, used)) return true;
            used[i] = false;
        }
        return false;
    }

    public static final class MedicalSerializer implements RecipeSerializer<MedicalShapedRecipe> {
        private final ShapedRecipe.Serializer vanilla = new ShapedRecipe.Serializer();

        @Override
        public MedicalShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new MedicalShapedRecipe(vanilla.m_6729_(id, json),
                    GsonHelper.m_13855_(json, "compact_unordered", false),
                    GsonHelper.m_13855_(json, "adjacent_pair", false));
        }

        @Override
        public MedicalShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            ShapedRecipe base = vanilla.m_8005_(id, buf);
            // Java evaluates arguments left to right, so the flags are read in the order m_6178_
            // writes them after the vanilla data: compact, then adjacent.
            return new MedicalShapedRecipe(base, buf.readBoolean(), buf.readBoolean());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, MedicalShapedRecipe recipe) {
            vanilla.m_6178_(buf, recipe);
            buf.writeBoolean(recipe.compact);
            buf.writeBoolean(recipe.adjacent);
        }
    }
}
