/*
 * Stores water cleanliness as a boolean under KEY in an item stack's tag. mark writes it, and for
 * plain water also sets a CustomPotionColor that differs between clean and unclean. bottle builds
 * a fresh marked water bottle.
 */
package com.jalnedor.fragile.water;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

public final class WaterQuality {
    public static final String KEY = "FragileCleanWater";
    private WaterQuality() {}
    // Plain water bottle without custom effects.
    public static boolean isWater(ItemStack stack) { return stack.m_150930_(Items.f_42589_) && PotionUtils.m_43579_(stack) == Potions.f_43599_ && PotionUtils.m_43547_(stack).isEmpty(); }
    /**
     * Water bottles stack to 3; any other item keeps the vanilla size passed in.
     */
    public static int maxStackSize(ItemStack stack, int vanilla) { return isWater(stack) ? 3 : vanilla; }
    public static boolean clean(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128471_(KEY); }
    public static ItemStack mark(ItemStack stack, boolean clean) { stack.m_41784_().m_128379_(KEY, clean); if (isWater(stack)) stack.m_41784_().m_128405_("CustomPotionColor", clean ? 0x3F76E4 : 0x536F59); return stack; }
    public static ItemStack bottle(boolean clean) { return mark(PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_), clean); }
    /**
     * Clean water gives 10 hydration and unclean water 4.
     */
    public static float hydration(ItemStack stack) { return clean(stack) ? 10f : 4f; }
}
