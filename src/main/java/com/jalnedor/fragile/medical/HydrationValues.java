/*
 * Computes how much hydration consuming an item stack gives. It tries, in order, special-cased
 * items, a fixed table keyed by registry id, and finally a formula based on food nutrition or on
 * whether the item is drunk.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.water.WaterQuality;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;

public final class HydrationValues {
    private HydrationValues() {}

    /**
     * Returns the fixed value for a listed id, or -1 as a "not listed" marker. Because 0 is a real
     * entry (cookie, for example), callers must test for a negative result, not for zero.
     */
    public static float vanillaFood(String id) {
        return switch (id) {
            case "minecraft:sweet_berries", "minecraft:glow_berries" -> 3.0f;
            case "minecraft:apple", "minecraft:golden_apple", "minecraft:enchanted_golden_apple", "minecraft:chorus_fruit" -> 4.0f;
            case "minecraft:melon_slice" -> 6.0f;
            case "minecraft:carrot", "minecraft:golden_carrot", "minecraft:beetroot" -> 2.0f;
            case "minecraft:potato", "minecraft:poisonous_potato" -> 1.5f;
            case "minecraft:baked_potato", "minecraft:pumpkin_pie" -> 1.0f;
            case "minecraft:mushroom_stew", "minecraft:beetroot_soup", "minecraft:suspicious_stew" -> 7.0f;
            case "minecraft:rabbit_stew" -> 8.0f;
            case "minecraft:beef", "minecraft:porkchop", "minecraft:mutton", "minecraft:chicken", "minecraft:rabbit", "minecraft:cod", "minecraft:salmon",
                    "minecraft:tropical_fish", "minecraft:pufferfish" -> 2.0f;
            case "minecraft:cooked_beef", "minecraft:cooked_porkchop", "minecraft:cooked_mutton", "minecraft:cooked_chicken",
                    "minecraft:cooked_rabbit", "minecraft:cooked_cod", "minecraft:cooked_salmon", "minecraft:rotten_flesh" -> 1.0f;
            case "minecraft:bread", "minecraft:cake" -> 0.5f;
            case "minecraft:cookie", "minecraft:dried_kelp", "minecraft:spider_eye" -> 0.0f;
            case "minecraft:honey_bottle" -> 3.0f;
            case "minecraft:milk_bucket" -> 8.0f;
            default -> -1.0f;
        };
    }

    /**
     * Drinks get a flat 6. Foods get 0.35 per nutrition point clamped to 0.5..3: nutrition 4 gives
     * 1.4, nutrition 1 gives 0.35 raised to 0.5, and nutrition 10 gives 3.5 capped at 3.
     */
    public static float fallback(int nutrition, boolean drink) {
        return drink ? 6.0f : Math.min(3.0f, Math.max(0.5f, nutrition * 0.35f));
    }

    /**
     * Returns at the first hit, in this order: special items, the id table, food properties, then
     * the use animation. For example, a modded food with nutrition 6 and an eating animation is
     * not in the table and gets 6 x 0.35 = 2.1.
     */
    public static float of(ItemStack stack, LivingEntity consumer) {
        // Stacks for which m_41619_ holds give 0.
        if (stack.m_41619_()) return 0.0f;
        if (stack.m_150930_(Items.f_42736_) || stack.m_150930_(Items.f_42739_)) return 0.0f;
        // WaterQuality splits this one item: stacks it reports as water return its hydration
        // value, and all others return a flat 3.
        if (stack.m_150930_(Items.f_42589_)) return WaterQuality.isWater(stack) ? WaterQuality.hydration(stack) : 3.0f;
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        float known = vanillaFood(key.toString());
        // The test is >= 0 rather than > 0 so that table entries of 0 return 0 instead of falling
        // through to the nutrition fallback.
        if (known >= 0.0f) return known;
        FoodProperties food = stack.getFoodProperties(consumer);
        // A food whose use animation is DRINK gets the flat 6 regardless of its nutrition.
        if (food != null) return fallback(food.m_38744_(), stack.m_41780_() == UseAnim.DRINK);
        // Non-food items still give 6 when drunk; everything else gives 0.
        return stack.m_41780_() == UseAnim.DRINK ? fallback(0, true) : 0.0f;
    }
}
