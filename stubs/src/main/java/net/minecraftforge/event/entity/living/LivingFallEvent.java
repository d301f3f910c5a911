// Stand-in for Forge 47 (Minecraft 1.20.1)'s LivingFallEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingFallEvent extends LivingEvent
{
    private float distance;
    private float damageMultiplier;

    public LivingFallEvent(LivingEntity entity, float distance, float damageMultiplier)
    {
        super(entity);
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }

    public float getDistance()
    {
        return distance;
    }

    public float getDamageMultiplier()
    {
        return damageMultiplier;
    }
}
