// Stand-in for Minecraft 1.20.1's BuiltInRegistries: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

// Empty tables at start; vanilla holders (Items, Blocks, MobEffects, SoundEvents...) register into them in their own static init.
public class BuiltInRegistries
{
    public static final Registry<Item> ITEM = new MappedRegistry<>(new ResourceLocation("item"));
    public static final Registry<Item> f_257033_ = ITEM; // ITEM
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(new ResourceLocation("entity_type"));
    public static final Registry<EntityType<?>> f_256780_ = ENTITY_TYPE; // ENTITY_TYPE
    public static final Registry<Block> BLOCK = new MappedRegistry<>(new ResourceLocation("block"));
    public static final Registry<MobEffect> MOB_EFFECT = new MappedRegistry<>(new ResourceLocation("mob_effect"));
    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(new ResourceLocation("sound_event"));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new MappedRegistry<>(new ResourceLocation("recipe_serializer"));
    public static final Registry<Fluid> FLUID = new MappedRegistry<>(new ResourceLocation("fluid"));
    public static final Registry<Attribute> ATTRIBUTE = new MappedRegistry<>(new ResourceLocation("attribute"));
}
