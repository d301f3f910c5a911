/*
 * Drives the mod's water-quality rules on a test server: cauldron fills and drains, the shipped
 * boiling recipes, item marking, and the thirst effect from dirty water. The private helpers wrap
 * the cauldron interaction map, the level read from the block state, recipe loading from the
 * classpath, and matching in a one-slot container, so each test reads as a sequence of uses and
 * assertions. The first test depends on call order, since every use changes both the block at POS
 * and the quality recorded for it in CauldronWaterData. Shared state that a test changes, the fill
 * thread-local and the server difficulty, is put back in finally blocks.
 */
package com.jalnedor.fragile.water;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.ThirstState;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class WaterTest {
    /**
     * One fixed position that every helper reads, so all cauldron steps in a test act on the same
     * block.
     */
    private static final BlockPos POS = new BlockPos(3, 64, 3);

    // The player uses the stack on the cauldron at POS, as the cauldron block hands it to its interaction map.
    private static ItemStack use(ServerPlayer player, ItemStack stack) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        var state = level.m_8055_(POS);
        // The map is picked from whatever block stands at POS right now, so each call sees the
        // state the previous call left behind.
        Map<Item, CauldronInteraction> map = state.m_60713_(Blocks.f_152476_) ? CauldronInteraction.f_175607_ : CauldronInteraction.f_175606_;
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        map.get(stack.m_41720_()).m_175710_(state, level, POS, player, InteractionHand.MAIN_HAND, stack);
        // Returns what is in the main hand after the interaction, for example the emptied
        // container, rather than the stack passed in.
        return player.m_21205_();
    }

    private static int level(ServerPlayer player) {
        var state = player.m_9236_().m_8055_(POS);
        // Any block other than the one checked counts as level 0, which is how an emptied cauldron
        // reads.
        return state.m_60713_(Blocks.f_152476_) ? state.m_61143_(LayeredCauldronBlock.f_153514_) : 0;
    }

    private static AbstractCookingRecipe shipped(String name) throws Exception {
        // The recipe file is read from the test classpath, so the check covers the JSON that ships
        // with the mod.
        try (var in = WaterTest.class.getResourceAsStream("/data/fragile/recipes/" + name + ".json")) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
            // The id is rebuilt as fragile:<name>; the cast throws ClassCastException if the
            // serializer named by "type" yields something other than a cooking recipe.
            return (AbstractCookingRecipe) serializer.m_6729_(new ResourceLocation("fragile", name), json);
        }
    }

    private static boolean cooks(AbstractCookingRecipe recipe, ItemStack stack, ServerPlayer player) {
        // A 1x1 container with no menu is enough, because matching only looks at slot 0.
        var slot = new TransientCraftingContainer(null, 1, 1);
        slot.m_6836_(0, stack);
        return recipe.m_5818_(slot, player.m_9236_());
    }

    @Test
    void cauldronKeepsWaterQualityAndShippedRecipesBoilDirtyWater() throws Exception {
        ServerPlayer player = TestHost.login("cook");
        ServerLevel level = (ServerLevel) player.m_9236_();
        CauldronWaterData data = CauldronWaterData.get(level);
        // Resets POS to a known block, so the first use always starts from the same state whatever
        // earlier tests left there.
        level.m_46597_(POS, Blocks.f_50256_.m_49966_());

        assertTrue(use(player, WaterQuality.mark(new ItemStack(Items.f_42447_), true)).m_150930_(Items.f_42446_));
        // A full container of clean water brings the level from 0 to 3 and marks the cauldron
        // clean.
        assertEquals(3, level(player));
        assertTrue(data.clean(POS), "clean water into an empty cauldron");
        assertTrue(use(player, new ItemStack(Items.f_42590_)).m_150930_(Items.f_42589_));
        assertEquals(2, level(player));
        assertTrue(data.clean(POS), "taking water out keeps the rest clean");
        // The fill quality thread-local is expected to be cleared once the interaction returns, so
        // it cannot mark fills that happen later on this thread.
        assertNull(CauldronWater.FILL_QUALITY.get());
        use(player, WaterQuality.bottle(false));
        assertEquals(3, level(player));
        assertFalse(data.clean(POS), "dirty water poured in");
        use(player, WaterQuality.bottle(true));
        // Mixing is one-way: once dirty water is in, adding clean water leaves the cauldron dirty.
        assertFalse(data.clean(POS), "clean water does not clean a dirty cauldron");
        assertTrue(use(player, new ItemStack(Items.f_42446_)).m_150930_(Items.f_42447_));
        assertEquals(0, level(player));
        use(player, WaterQuality.bottle(true));
        // After the bucket drains it to level 0, the next fill sets the quality afresh instead of
        // keeping the old dirty mark.
        assertTrue(data.clean(POS), "an emptied cauldron starts again from its new water");

        for (String name : new String[] {"boil_water", "campfire_water"}) {
            AbstractCookingRecipe recipe = shipped(name);
            assertTrue(cooks(recipe, WaterQuality.bottle(false), player), name);
            // A water potion with no quality mark must count as dirty, so vanilla bottles still
            // need boiling.
            assertTrue(cooks(recipe, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_), player), "an unmarked water bottle is dirty");
            assertFalse(cooks(recipe, WaterQuality.bottle(true), player), name + " refuses clean water");
            assertFalse(cooks(recipe, new ItemStack(Items.f_42590_), player));
            ItemStack out = recipe.m_5874_(null, RegistryAccess.f_243945_);
            // Whatever goes in, the output must be a water item that carries the clean mark.
            assertTrue(WaterQuality.isWater(out) && WaterQuality.clean(out), name + " gives clean water");

            @SuppressWarnings("unchecked") var serializer = (RecipeSerializer<AbstractCookingRecipe>) recipe.m_7707_();
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            serializer.m_6178_(buffer, recipe);
            // A round trip through a network buffer, as when recipes are sent to clients; the last
            // check shows the refusal of clean water survives this encoding, not only JSON
            // loading.
            AbstractCookingRecipe sent = serializer.m_8005_(recipe.m_6423_(), buffer);
            assertEquals(recipe.getClass(), sent.getClass());
            assertEquals(recipe.m_43753_(), sent.m_43753_());
            assertFalse(cooks(sent, WaterQuality.bottle(true), player));
        }
        // The "type" in each file must resolve to the mod's own Boil or Campfire class, not a
        // plain cooking recipe.
        assertTrue(shipped("boil_water") instanceof WaterCooking.Boil && shipped("campfire_water") instanceof WaterCooking.Campfire);
    }

    @Test
    void markingColourHydrationStackSizeAndTheFilledResult() {
        ItemStack clean = WaterQuality.bottle(true), dirty = WaterQuality.bottle(false);
        assertTrue(WaterQuality.clean(clean) && !WaterQuality.clean(dirty));
        // Clean and dirty bottles carry two different fixed colour values.
        assertEquals(0x3F76E4, clean.m_41783_().m_128451_("CustomPotionColor"));
        assertEquals(0x536F59, dirty.m_41783_().m_128451_("CustomPotionColor"));
        assertEquals(10f, WaterQuality.hydration(clean));
        assertEquals(4f, WaterQuality.hydration(dirty));
        // The second argument is the size a stack would otherwise have; a clean bottle rises from
        // 1 to 3, while the plain bottle and the other potion keep what was passed.
        assertEquals(3, WaterQuality.maxStackSize(clean, 1));
        assertEquals(64, WaterQuality.maxStackSize(new ItemStack(Items.f_42590_), 64));
        assertEquals(1, WaterQuality.maxStackSize(PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43598_), 1));
        ItemStack bucket = WaterQuality.mark(new ItemStack(Items.f_42447_), true);
        // Marking a bucket records quality but writes no colour.
        assertTrue(WaterQuality.clean(bucket) && !bucket.m_41783_().m_128441_("CustomPotionColor"));

        // What the filled-result mixin runs while a cauldron interaction has set FILL_QUALITY.
        ItemStack plain = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
        CauldronWater.markFilled(plain);
        assertFalse(plain.m_41783_().m_128441_(WaterQuality.KEY), "no cauldron, no mark");
        try {
            CauldronWater.FILL_QUALITY.set(true);
            CauldronWater.markFilled(plain);
            assertTrue(WaterQuality.clean(plain));
            CauldronWater.FILL_QUALITY.set(false);
            // Marking the same stack again overwrites the earlier mark, turning the clean bottle
            // dirty and setting the dirty colour.
            CauldronWater.markFilled(plain);
            assertFalse(WaterQuality.clean(plain));
            assertEquals(0x536F59, plain.m_41783_().m_128451_("CustomPotionColor"));
        } finally {
            // Removing the value keeps a set quality from leaking into other tests that run on
            // this thread.
            CauldronWater.FILL_QUALITY.remove();
        }

        // The four cases expected: true when the first two flags differ and the third is true,
        // false when they agree or the third is false.
        assertTrue(CauldronWaterData.mixed(true, false, true));
        assertTrue(CauldronWaterData.mixed(false, true, true));
        assertFalse(CauldronWaterData.mixed(false, false, true));
        assertFalse(CauldronWaterData.mixed(true, true, false));
        CauldronWaterData data = new CauldronWaterData();
        data.set(POS, true);
        // Save into a fresh tag and load back; the clean flag for POS must survive.
        assertTrue(CauldronWaterData.load(data.m_7176_(new net.minecraft.nbt.CompoundTag())).clean(POS));
    }

    @Test
    void dirtyWaterGivesTheThirstEffectWhichDrainsWaterAndTheAbdomen() {
        ServerPlayer player = TestHost.login("contaminated");
        // Fifty clean drinks must never apply the effect, while the test expects fifty dirty ones
        // to apply it at least once.
        for (int i = 0; i < 50; i++) WaterEffects.afterDrink(player, WaterQuality.bottle(true));
        assertFalse(player.m_21023_(WaterEffects.THIRST.get()), "clean water never");
        for (int i = 0; i < 50; i++) WaterEffects.afterDrink(player, WaterQuality.bottle(false));
        assertTrue(player.m_21023_(WaterEffects.THIRST.get()));

        float abdomen = BodyHealth.get(player, BodyPart.ABDOMEN), head = BodyHealth.get(player, BodyPart.HEAD);
        for (int tick = 0; tick < 40; tick++) TestHost.server().tickServer();
        // Forty ticks count as two seconds, so the abdomen loses exactly twice the per-second
        // damage and the head loses nothing.
        assertEquals(abdomen - 2 * WaterEffects.ABDOMEN_DAMAGE_PER_SECOND, BodyHealth.get(player, BodyPart.ABDOMEN), 1e-4);
        assertEquals(head, BodyHealth.get(player, BodyPart.HEAD));
        // Exhaustion grows by the per-tick amount on each of the 40 ticks.
        assertEquals(40 * WaterEffects.EXHAUSTION_PER_TICK, ThirstState.waterExhaustion(player), 1e-4);

        float before = BodyHealth.get(player, BodyPart.ABDOMEN);
        TestHost.server().setDifficulty(Difficulty.PEACEFUL);
        try {
            // The difficulty goes back to normal in finally, so later tests are not left on
            // peaceful if this loop throws.
            for (int tick = 0; tick < 40; tick++) TestHost.server().tickServer();
        } finally {
            TestHost.server().setDifficulty(Difficulty.NORMAL);
        }
        assertTrue(BodyHealth.get(player, BodyPart.ABDOMEN) >= before, "no contamination damage on peaceful");

        ServerPlayer creative = TestHost.login("builder");
        // With this ability flag set on the second player, fifty dirty drinks are expected never
        // to apply the effect.
        creative.m_150110_().f_35937_ = true;
        for (int i = 0; i < 50; i++) WaterEffects.afterDrink(creative, WaterQuality.bottle(false));
        assertFalse(creative.m_21023_(WaterEffects.THIRST.get()));
    }
}
