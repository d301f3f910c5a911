// Stand-in for Minecraft 1.20.1's AbstractCookingRecipe: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A furnace-style recipe: one ingredient in slot 0, a result, experience and a cooking time. */
public abstract class AbstractCookingRecipe implements Recipe<Container>
{
    protected final ResourceLocation id;
    protected final String group;
    protected final CookingBookCategory category;
    protected final Ingredient ingredient;
    protected final ItemStack result;
    protected final float experience;
    protected final int cookingTime;

    public AbstractCookingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
                                 ItemStack result, float experience, int cookingTime)
    {
        this.id = id;
        this.group = group;
        this.category = category;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override
    public boolean m_5818_(Container container, Level level)
    {
        return ingredient.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access)
    {
        return result.m_41777_();
    }

    @Override
    public List<Ingredient> m_7527_()
    {
        // List.of gives an unmodifiable list here, while vanilla builds a new mutable NonNullList
        // holding the one ingredient on each call.
        return List.of(ingredient);
    }

    // getExperience
    public float m_43750_()
    {
        return experience;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access)
    {
        return result;
    }

    @Override
    public String m_6076_()
    {
        return group;
    }

    // getCookingTime
    public int m_43753_()
    {
        return cookingTime;
    }

    @Override
    public ResourceLocation m_6423_()
    {
        return id;
    }

    // category
    public CookingBookCategory m_245534_()
    {
        return category;
    }
}
