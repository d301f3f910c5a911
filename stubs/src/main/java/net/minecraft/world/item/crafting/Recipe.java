// Stand-in for Minecraft 1.20.1's Recipe: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe over a container of input items. */
public interface Recipe<C extends Container>
{
    // matches
    boolean m_5818_(C container, Level level);

    // assemble
    ItemStack m_5874_(C container, RegistryAccess access);

    // getResultItem
    ItemStack m_8043_(RegistryAccess access);

    // getIngredients
    default List<Ingredient> m_7527_()
    {
        return List.of();
    }

    // getGroup
    default String m_6076_()
    {
        return "";
    }

    // getId
    ResourceLocation m_6423_();

    // getSerializer
    RecipeSerializer<?> m_7707_();
}
