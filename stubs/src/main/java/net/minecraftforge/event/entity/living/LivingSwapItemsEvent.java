// Stand-in for Forge 47 (Minecraft 1.20.1)'s LivingSwapItemsEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

public class LivingSwapItemsEvent extends LivingEvent
{
    public LivingSwapItemsEvent(LivingEntity entity)
    {
        super(entity);
    }

    @Cancelable
    public static class Hands extends LivingSwapItemsEvent
    {
        private final ItemStack toOffHand;
        private final ItemStack toMainHand;

        public Hands(LivingEntity entity, ItemStack toOffHand, ItemStack toMainHand)
        {
            super(entity);
            this.toOffHand = toOffHand;
            this.toMainHand = toMainHand;
        }

        public ItemStack getItemSwappedToMainHand()
        {
            return toMainHand;
        }

        public ItemStack getItemSwappedToOffHand()
        {
            return toOffHand;
        }
    }
}
