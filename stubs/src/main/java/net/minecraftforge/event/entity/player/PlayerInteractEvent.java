// Stand-in for Forge 47 (Minecraft 1.20.1)'s PlayerInteractEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

public abstract class PlayerInteractEvent extends PlayerEvent
{
    private final InteractionHand hand;

    protected PlayerInteractEvent(Player player, InteractionHand hand)
    {
        super(player);
        this.hand = hand;
    }

    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent
    {
        private final BlockPos pos;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos)
        {
            super(player, hand);
            this.pos = pos;
        }
    }

    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent
    {
        public RightClickItem(Player player, InteractionHand hand)
        {
            super(player, hand);
        }
    }
}
