// Stand-in for Forge 47 (Minecraft 1.20.1)'s EntityEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event
{
    private final Entity entity;

    public EntityEvent(Entity entity)
    {
        this.entity = entity;
    }

    public Entity getEntity()
    {
        return entity;
    }
}
