// Stand-in for Forge 47 (Minecraft 1.20.1)'s LivingHealEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingHealEvent extends LivingEvent
{
    private float amount;

    public LivingHealEvent(LivingEntity entity, float amount)
    {
        super(entity);
        this.amount = amount;
    }

    public float getAmount()
    {
        return amount;
    }

    public void setAmount(float amount)
    {
        this.amount = amount;
    }
}
