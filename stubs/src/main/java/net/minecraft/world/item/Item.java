// Stand-in for Minecraft 1.20.1's Item: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;


import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** An item type: stack size, durability, food, and the use / bar hooks that subclasses override. */
public class Item implements ItemLike
{
    private final int maxStackSize;
    private final int maxDamage;
    private final FoodProperties foodProperties;
    private String descriptionId;

    public Item(Item.Properties properties)
    {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.foodProperties = properties.foodProperties;
    }

    @Override
    public Item m_5456_()
    {
        return this;
    }

    // getMaxStackSize
    public final int m_41459_()
    {
        return maxStackSize;
    }

    // getMaxDamage
    public final int m_41462_()
    {
        return maxDamage;
    }

    /** Forge's IForgeItem.getMaxStackSize(ItemStack). */
    public int getMaxStackSize(ItemStack stack)
    {
        return m_41459_();
    }

    // isEdible
    public boolean m_41472_()
    {
        return foodProperties != null;
    }

    // getFoodProperties
    public FoodProperties m_41473_()
    {
        return foodProperties;
    }

    /** Forge's IForgeItem.getFoodProperties(ItemStack, LivingEntity). */
    public FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity)
    {
        return m_41473_();
    }

    // use: food starts its timed use (startUsingItem), anything else passes
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.m_21120_(hand);
        // Vanilla first checks whether the player can eat (hunger, or the food's always-edible
        // flag) and fails otherwise; this stub starts eating regardless.
        if (m_41472_()) player.m_6672_(hand);
        return m_41472_() ? InteractionResultHolder.m_19090_(stack) : InteractionResultHolder.m_19098_(stack);
    }

    // getUseDuration
    public int m_8105_(ItemStack stack)
    {
        // Food always takes 32 ticks here, while vanilla gives fast food 16.
        return m_41472_() ? 32 : 0;
    }

    // getUseAnimation
    public UseAnim m_6164_(ItemStack stack)
    {
        return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
    }

    // finishUsingItem: food is eaten (one taken from the stack)
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity)
    {
        // This stub only removes one item, while vanilla has the eater eat it, giving nutrition
        // and effects and sparing creative players' stacks.
        if (m_41472_()) stack.m_41774_(1);
        return stack;
    }

    // releaseUsing
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining)
    {
    }

    // isBarVisible
    public boolean m_142522_(ItemStack stack)
    {
        return stack.m_41768_();
    }

    // getBarWidth
    public int m_142158_(ItemStack stack)
    {
        return Math.round(13.0F - (float) stack.m_41773_() * 13.0F / (float) maxDamage);
    }

    // getBarColor
    public int m_142159_(ItemStack stack)
    {
        float health = Math.max(0.0F, ((float) maxDamage - (float) stack.m_41773_()) / (float) maxDamage);
        return Mth.m_14169_(health / 3.0F, 1.0F, 1.0F);
    }

    // canBeHurtBy
    public boolean m_41386_(DamageSource source)
    {
        // Always true here, while vanilla refuses fire damage for fire-resistant items.
        return true;
    }

    // getDefaultAttributeModifiers
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot)
    {
        return ImmutableMultimap.of();
    }

    // getDescriptionId: "item.<namespace>.<path>"
    public String m_5524_()
    {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
            // Slashes in the path stay as they are here, while vanilla turns them into dots.
            descriptionId = key == null ? "item.unregistered" : "item." + key.m_135827_() + "." + key.m_135815_();
        }
        return descriptionId;
    }

    // getName (the water-bottle name mixin targets this)
    public Component m_7626_(ItemStack stack)
    {
        return Component.m_237115_(m_5524_());
    }

    @Override
    public String toString()
    {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? "unregistered_item" : key.m_135815_();
    }

    /** The settings an item is built from. */
    public static class Properties
    {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties foodProperties;

        // food
        public Item.Properties m_41489_(FoodProperties food)
        {
            this.foodProperties = food;
            return this;
        }

        // stacksTo
        public Item.Properties m_41487_(int size)
        {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }
    }
}
