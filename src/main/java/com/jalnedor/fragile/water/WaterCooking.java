/*
 * Registers two recipe serializers that turn smelting and campfire recipes into water-boiling
 * variants. Each parses or reads a recipe through the matching base serializer, then rebuilds it
 * with its result forced to a clean bottle and its match test replaced by canBoil on slot 0.
 * SERIALIZERS only takes effect after register attaches it to the event bus.
 */
package com.jalnedor.fragile.water;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class WaterCooking {
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "fragile");
    public static final RegistryObject<RecipeSerializer<Boil>> BOIL =
            SERIALIZERS.register("boil_water", BoilSerializer::new);
    public static final RegistryObject<RecipeSerializer<Campfire>> CAMPFIRE =
            SERIALIZERS.register("campfire_water", CampfireSerializer::new);

    private WaterCooking() {}

    /**
     * Must be called with the bus the deferred registers listen on; until then BOIL.get() and
     * CAMPFIRE.get() have no registered serializer to return.
     */
    public static void register(IEventBus bus) { SERIALIZERS.register(bus); }

    public static boolean canBoil(ItemStack stack) {
        // Only water that is not already tagged clean can boil, so a clean bottle never matches
        // again.
        return WaterQuality.isWater(stack) && !WaterQuality.clean(stack);
    }

    public static final class Boil extends SmeltingRecipe {
        public Boil(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
                    ItemStack result, float experience, int time) {
            // The result argument is ignored and a clean bottle from WaterQuality.bottle(true) is
            // always used, so a recipe file's result has no effect.
            super(id, group, category, ingredient, WaterQuality.bottle(true), experience, time);
        }
        /**
         * Matching looks only at slot 0 through canBoil and does not test the ingredient, so any
         * unclean water item matches.
         */
        @Override public boolean m_5818_(Container container, Level level) { return canBoil(container.m_8020_(0)); }
        @Override public RecipeSerializer<?> m_7707_() { return BOIL.get(); }
    }

    public static final class Campfire extends CampfireCookingRecipe {
        public Campfire(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
                        ItemStack result, float experience, int time) {
            super(id, group, category, ingredient, WaterQuality.bottle(true), experience, time);
        }
        /**
         * As in Boil, slot 0 decides the match and the ingredient is not consulted.
         */
        @Override public boolean m_5818_(Container container, Level level) { return canBoil(container.m_8020_(0)); }
        @Override public RecipeSerializer<?> m_7707_() { return CAMPFIRE.get(); }
    }

    public static final class BoilSerializer implements RecipeSerializer<Boil> {
        private Boil wrap(SmeltingRecipe base) {
            // The first ingredient stands in for the whole list, and the base result passed on is
            // then discarded by the constructor.
            return new Boil(base.m_6423_(), base.m_6076_(), base.m_245534_(), base.m_7527_().get(0),
                    base.m_8043_(RegistryAccess.f_243945_), base.m_43750_(), base.m_43753_());
        }
        /**
         * Parsing is delegated to f_44091_, which yields a SmeltingRecipe that wrap rebuilds with
         * the boiling behaviour.
         */
        @Override public Boil m_6729_(ResourceLocation id, JsonObject json) { return wrap(RecipeSerializer.f_44091_.m_6729_(id, json)); }
        @Override public Boil m_8005_(ResourceLocation id, FriendlyByteBuf buffer) { return wrap(RecipeSerializer.f_44091_.m_8005_(id, buffer)); }
        /**
         * Writing with the same base serializer that m_8005_ reads with keeps the network form
         * symmetric; the reader wraps again, so the other side gets a Boil too.
         */
        @Override public void m_6178_(FriendlyByteBuf buffer, Boil recipe) { RecipeSerializer.f_44091_.m_6178_(buffer, recipe); }
    }

    public static final class CampfireSerializer implements RecipeSerializer<Campfire> {
        private Campfire wrap(CampfireCookingRecipe base) {
            return new Campfire(base.m_6423_(), base.m_6076_(), base.m_245534_(), base.m_7527_().get(0),
                    base.m_8043_(RegistryAccess.f_243945_), base.m_43750_(), base.m_43753_());
        }
        /**
         * Same delegation as BoilSerializer, using f_44094_ to get a CampfireCookingRecipe before
         * wrapping it.
         */
        @Override public Campfire m_6729_(ResourceLocation id, JsonObject json) { return wrap(RecipeSerializer.f_44094_.m_6729_(id, json)); }
        @Override public Campfire m_8005_(ResourceLocation id, FriendlyByteBuf buffer) { return wrap(RecipeSerializer.f_44094_.m_8005_(id, buffer)); }
        @Override public void m_6178_(FriendlyByteBuf buffer, Campfire recipe) { RecipeSerializer.f_44094_.m_6178_(buffer, recipe); }
    }
}
