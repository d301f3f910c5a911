// Stand-in for Forge 47 (Minecraft 1.20.1)'s AttackEntityEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class AttackEntityEvent extends PlayerEvent
{
    private final Entity target;

    public AttackEntityEvent(Player player, Entity target)
    {
        super(player);
        this.target = target;
    }
}
