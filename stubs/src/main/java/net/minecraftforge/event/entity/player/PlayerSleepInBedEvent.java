// Stand-in for Forge 47 (Minecraft 1.20.1)'s PlayerSleepInBedEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event.entity.player;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class PlayerSleepInBedEvent extends PlayerEvent
{
    private Player.BedSleepingProblem result = null;
    private final Optional<BlockPos> pos;

    public PlayerSleepInBedEvent(Player player, Optional<BlockPos> pos)
    {
        super(player);
        this.pos = pos;
    }

    public Player.BedSleepingProblem getResultStatus()
    {
        return result;
    }

    public void setResult(Player.BedSleepingProblem result)
    {
        this.result = result;
    }
}
