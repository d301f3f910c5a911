// Stand-in for Minecraft 1.20.1's CauldronBlock: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.block;

/** The empty cauldron. */
public class CauldronBlock extends Block
{
    public CauldronBlock()
    {
    }
}
