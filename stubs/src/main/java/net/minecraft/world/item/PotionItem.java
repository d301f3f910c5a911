// Stand-in for Minecraft 1.20.1's PotionItem: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A drinkable potion: a 32-tick drink that leaves a glass bottle. */
public class PotionItem extends Item
{
    public PotionItem(Item.Properties properties)
    {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    @Override
    public int m_8105_(ItemStack stack)
    {
        return 32;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack)
    {
        return UseAnim.DRINK;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity)
    {
        Player player = entity instanceof Player p ? p : null;
        if (player != null && player.m_150110_().f_35937_) return stack;
        stack.m_41774_(1);
        if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
        if (player != null) player.m_150109_().m_36054_(new ItemStack(Items.f_42590_));
        return stack;
    }
}
