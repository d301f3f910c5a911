/*
 * Parses recipes from JSON through the registered medical_shaped serializer and tests them on
 * crafting grids built from flat lists of cells. With compact_unordered, the pattern's items may
 * fill its shape in any order anywhere on the grid. With adjacent_pair, a two-item pattern matches
 * any two cells that touch side by side or one above the other. Without either flag, the pattern
 * must match in order, though at any position. The tests also check that the adjacent flag
 * survives a network round trip, and that the unused-medical ingredient accepts only medical items
 * with nothing spent.
 */
package com.jalnedor.fragile.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.MedicalTreatmentSystem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class MedicalCraftingTest {
    /**
     * An unused_medical ingredient for the clotting applicator set; it is spliced into recipe JSON
     * as a key entry and parsed on its own in the second test.
     */
    private static final String CLOTTING = "{\"type\":\"fragile:unused_medical\",\"item\":\"fragile:clotting_applicator_set\"}";

    @SuppressWarnings("unchecked")
    private static MedicalShapedRecipe recipe(String json) {
        // Called so the server and its registries are up before the serializer lookup.
        TestHost.server();
        var serializer = (RecipeSerializer<MedicalShapedRecipe>) ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation("fragile", "medical_shaped"));
        return serializer.m_6729_(new ResourceLocation("fragile", "test"), JsonParser.parseString(json).getAsJsonObject());
    }

    // A width x height grid holding the stacks at the given cells (null leaves a cell empty).
    private static boolean matches(MedicalShapedRecipe recipe, int width, ItemStack... cells) {
        // The height is cells.length / width, so cell i sits at row i / width and column i %
        // width; with width 3, index 4 is the centre.
        var grid = new TransientCraftingContainer(null, width, cells.length / width);
        for (int i = 0; i < cells.length; i++) if (cells[i] != null) grid.m_6836_(i, cells[i]);
        return recipe.m_5818_(grid, null);
    }

    private static ItemStack of(Item item) {
        return new ItemStack(item);
    }

    private static ItemStack clotting() {
        return of(ModItems.CLOTTING_APPLICATOR_SET.get());
    }

    @Test
    void compactAndAdjacentRecipesMatchTheirGridsInAnyOrder() {
        var compact = recipe("{\"type\":\"fragile:medical_shaped\",\"compact_unordered\":true,\"pattern\":[\"AB\",\"CD\"],\"key\":{"
                + "\"A\":{\"item\":\"fragile:cloth\"},\"B\":{\"item\":\"fragile:gauze_bandage\"},\"C\":" + CLOTTING
                + ",\"D\":{\"item\":\"minecraft:paper\"}},\"result\":{\"item\":\"fragile:wound_dressing\"}}");
        Item cloth = ModItems.CLOTH.get(), gauze = ModItems.GAUZE_BANDAGE.get(), paper = Items.f_42516_;
        assertTrue(matches(compact, 2, of(cloth), of(gauze), clotting(), of(paper)));
        assertTrue(matches(compact, 2, of(paper), clotting(), of(gauze), of(cloth)));
        // Cells 4, 5, 7 and 8 form the bottom-right 2 by 2 of a 3 by 3 grid, so the compact shape
        // may sit anywhere on the grid.
        assertTrue(matches(compact, 3, null, null, null, null, clotting(), of(cloth), null, of(paper), of(gauze)));
        // Two cloths leave the gauze ingredient unfilled.
        assertFalse(matches(compact, 2, of(cloth), of(cloth), clotting(), of(paper)), "one cell cannot take two ingredients");
        // A fifth item outside the 2 by 2 shape makes the match fail.
        assertFalse(matches(compact, 3, of(cloth), of(gauze), of(paper), clotting(), of(paper), null, null, null, null));
        // An empty cell in place of the paper fails the match.
        assertFalse(matches(compact, 2, of(cloth), of(gauze), clotting(), null));

        var adjacent = recipe("{\"type\":\"fragile:medical_shaped\",\"adjacent_pair\":true,\"pattern\":[\"AB\"],\"key\":{"
                + "\"A\":{\"item\":\"fragile:cloth\"},\"B\":" + CLOTTING + "},\"result\":{\"item\":\"fragile:wound_dressing\"}}");
        assertTrue(matches(adjacent, 3, of(cloth), clotting(), null, null, null, null, null, null, null));
        assertTrue(matches(adjacent, 3, null, null, null, null, clotting(), of(cloth), null, null, null));
        // Cells 1 and 4 lie in the same column of a 3-wide grid.
        assertTrue(matches(adjacent, 3, null, of(cloth), null, null, clotting(), null, null, null, null), "one above the other");
        assertFalse(matches(adjacent, 3, of(cloth), null, null, null, clotting(), null, null, null, null), "diagonal");
        // Cells 2 and 3 have consecutive indexes but lie on different rows, so adjacency is judged
        // by grid position and not by index.
        assertFalse(matches(adjacent, 3, null, null, of(cloth), clotting(), null, null, null, null, null), "row end and next row start");
        // A third item next to the pair makes it fail.
        assertFalse(matches(adjacent, 3, of(cloth), clotting(), of(cloth), null, null, null, null, null, null));
        assertFalse(matches(adjacent, 3, of(cloth), of(cloth), null, null, null, null, null, null, null));
        // A single item is not a pair.
        assertFalse(matches(adjacent, 3, of(cloth), null, null, null, null, null, null, null, null));

        // Writes the recipe to a buffer and reads it back, as a receiving client would.
        var serializer = (MedicalShapedRecipe.MedicalSerializer) adjacent.m_7707_();
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        serializer.m_6178_(buffer, adjacent);
        var sent = serializer.m_8005_(adjacent.m_6423_(), buffer);
        // In a 2-wide grid, cells 2 and 3 are the bottom row, here with the clotting set first.
        assertTrue(matches(sent, 2, null, null, clotting(), of(cloth)), "the adjacent flag survives the network");
        // Cells 0 and 2 are one above the other.
        assertTrue(matches(sent, 2, of(cloth), null, clotting(), null));

        var ordered = recipe("{\"type\":\"fragile:medical_shaped\",\"pattern\":[\"AB\"],\"key\":{\"A\":{\"item\":\"fragile:cloth\"},"
                + "\"B\":{\"item\":\"minecraft:paper\"}},\"result\":{\"item\":\"fragile:gauze_bandage\"}}");
        // Cells 3 and 4 are the middle row of the 3-wide grid, in pattern order.
        assertTrue(matches(ordered, 3, null, null, null, of(cloth), of(paper), null, null, null, null));
        // The same two items in reverse order fail the plain recipe.
        assertFalse(matches(ordered, 2, of(paper), of(cloth), null, null));
        // A one-row pattern with compact_unordered is rejected while parsing.
        assertThrows(IllegalArgumentException.class, () -> recipe("{\"type\":\"fragile:medical_shaped\",\"compact_unordered\":true,"
                + "\"pattern\":[\"AB\"],\"key\":{\"A\":{\"item\":\"fragile:cloth\"},\"B\":{\"item\":\"minecraft:paper\"}},\"result\":{\"item\":\"fragile:gauze_bandage\"}}"));
    }

    @Test
    void unusedMedicalIngredientRefusesSpentItems() {
        ServerPlayer player = TestHost.login("medic");
        var ingredient = FreshMedicalIngredient.SERIALIZER.parse(JsonParser.parseString(CLOTTING).getAsJsonObject());
        ItemStack set = clotting();
        assertTrue(ingredient.test(set));
        assertFalse(ingredient.test(of(ModItems.GAUZE_BANDAGE.get())));

        // A heavy bleed on the left arm gives the set something to treat.
        BodyInjuryState.setBleeding(player, BodyPart.LEFT_ARM, BleedingState.HEAVY_BLEED);
        player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, set);
        // The treatment uses one charge, leaving two on the set.
        assertTrue(MedicalTreatmentSystem.apply(player, BodyPart.LEFT_ARM, set).success());
        assertEquals(2, MedicalTreatmentSystem.chargesRemaining(set));
        assertFalse(ingredient.test(set), "a spent charge makes it used");
        ItemStack kit = of(ModItems.COPPER_MEDICAL_CASE.get());
        assertTrue(FreshMedicalIngredient.isUnused(kit));
        // A fresh case passes the check; writing 40 to its resource tag marks it as used.
        kit.m_41784_().m_128350_("FragileMedicalResource", 40f);
        assertFalse(FreshMedicalIngredient.isUnused(kit));

        // Cloth is not a medical item, so the parser refuses it; an unknown item id fails with a
        // JSON syntax error instead.
        assertThrows(IllegalArgumentException.class, () -> FreshMedicalIngredient.SERIALIZER.parse(
                JsonParser.parseString("{\"item\":\"fragile:cloth\"}").getAsJsonObject()), "not a medical item");
        assertThrows(JsonSyntaxException.class, () -> FreshMedicalIngredient.SERIALIZER.parse(
                JsonParser.parseString("{\"item\":\"fragile:nothing\"}").getAsJsonObject()));
    }
}
