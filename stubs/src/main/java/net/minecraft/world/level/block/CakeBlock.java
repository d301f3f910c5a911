// Stand-in for Minecraft 1.20.1's CakeBlock: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.block;

/** The cake block (target of the mod's thirst mixin). */
public class CakeBlock extends Block
{
    public CakeBlock()
    {
    }
}
