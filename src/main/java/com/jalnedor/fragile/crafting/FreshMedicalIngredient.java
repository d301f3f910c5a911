/*
 * Defines a recipe ingredient that matches one given medical item only while the stack is unused.
 * The nested Serializer rebuilds it from JSON or a network buffer, both times through the
 * constructor. setup registers that serializer under ID during common setup.
 */
package com.jalnedor.fragile.crafting;

import com.jalnedor.fragile.medical.MedicalTreatmentSystem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

public final class FreshMedicalIngredient extends Ingredient
{
    /**
     * The JSON form writes this ID as its "type", and setup registers SERIALIZER under it, so both
     * must stay in step for written ingredients to be read back.
     */
    public static final ResourceLocation   ID         = new ResourceLocation("fragile", "unused_medical");
    public static final Serializer         SERIALIZER = new Serializer();
    private final       Item               item;

    public FreshMedicalIngredient(Item item)
    {
        // The super call has to come first, so the stack list is built before the medical check. A
        // non-medical item throws here, including when reached from either parse method.
        super(Stream.of(new ItemValue(new ItemStack(item))));
        if(!MedicalTreatmentSystem.isMedicalItem(item)) throw new IllegalArgumentException("Expected a Fragile medical item");
        this.item = item;
    }

    // A medical item counts as unused while it carries no charge or resource data
    public static boolean isUnused(ItemStack stack)
    {
        // Null stacks and non-medical items are rejected before any tag is read.
        if(stack == null || stack.m_41619_() || !MedicalTreatmentSystem.isMedicalItem(stack)) return false;
        // A medical stack with no tag at all counts as unused.
        if(!stack.m_41782_()) return true;
        var tag = stack.m_41783_();
        return !tag.m_128441_("FragileMedicalCharges") && !tag.m_128441_("FragileMedicalResource");
    }

    @Override
    public boolean test(ItemStack stack)
    {
        // Matching needs the exact item plus the unused check; the stack count and any other tag
        // entries are never compared.
        return stack != null && stack.m_41720_() == item && isUnused(stack);
    }

    @Override
    public boolean isSimple()
    {
        // Returning false marks the ingredient as depending on more than the item, since test also
        // reads stack tags.
        return false;
    }

    @Override
    public IIngredientSerializer<? extends Ingredient> getSerializer()
    {
        return SERIALIZER;
    }

    @Override
    public JsonElement m_43942_()
    {
        var json = new JsonObject();
        json.addProperty("type", ID.toString());
        json.addProperty("item", BuiltInRegistries.f_257033_.m_7981_(item).toString());
        return json;
    }

    public static void setup(FMLCommonSetupEvent event)
    {
        // enqueueWork defers the registration onto the main thread rather than running it during
        // parallel setup.
        event.enqueueWork(() -> CraftingHelper.register(ID, SERIALIZER));
    }

    public static final class Serializer implements IIngredientSerializer<FreshMedicalIngredient>
    {
        @Override
        public FreshMedicalIngredient parse(JsonObject json)
        {
            var id = new ResourceLocation(GsonHelper.m_13906_(json, "item"));
            // An unknown id throws JsonSyntaxException; a registered item that is not medical
            // still fails in the constructor.
            if(!BuiltInRegistries.f_257033_.m_7804_(id)) throw new JsonSyntaxException("Unknown medical ingredient: " + id);
            return new FreshMedicalIngredient(BuiltInRegistries.f_257033_.m_7745_(id));
        }

        @Override
        public FreshMedicalIngredient parse(FriendlyByteBuf buffer)
        {
            // Only the item of the read stack is kept, matching write, which sends a fresh stack
            // built from the item alone.
            return new FreshMedicalIngredient(buffer.m_130267_().m_41720_());
        }

        @Override
        public void write(FriendlyByteBuf buffer, FreshMedicalIngredient ingredient)
        {
            buffer.m_130055_(new ItemStack(ingredient.item));
        }
    }

}
