// Stand-in for Forge 47 (Minecraft 1.20.1)'s ComputeFovModifierEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class ComputeFovModifierEvent extends Event
{
    private final Player player;
    private final float fovModifier;
    private float newFovModifier;

    public ComputeFovModifierEvent(Player player, float fovModifier)
    {
        this.player = player;
        this.fovModifier = fovModifier;
        this.newFovModifier = fovModifier;
    }

    public Player getPlayer()
    {
        return player;
    }

    public float getNewFovModifier()
    {
        return newFovModifier;
    }

    public void setNewFovModifier(float newFovModifier)
    {
        this.newFovModifier = newFovModifier;
    }
}
