// Stand-in for Minecraft 1.20.1's Blocks: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla blocks the mod names, registered under their real ids. */
public class Blocks
{
    public static final Block f_50016_ = register("air", new Block()); // AIR
    public static final Block f_50128_ = register("cactus", new Block()); // CACTUS
    public static final Block f_50083_ = register("fire", new Block()); // FIRE
    public static final Block f_50256_ = register("cauldron", new CauldronBlock()); // CAULDRON
    public static final Block f_152476_ = register("water_cauldron", new LayeredCauldronBlock()); // WATER_CAULDRON
    public static final Block f_50450_ = register("magma_block", new Block()); // MAGMA_BLOCK
    public static final Block f_50084_ = register("soul_fire", new Block()); // SOUL_FIRE
    public static final Block f_50683_ = register("campfire", new Block()); // CAMPFIRE
    public static final Block f_50684_ = register("soul_campfire", new Block()); // SOUL_CAMPFIRE
    public static final Block f_50685_ = register("sweet_berry_bush", new Block()); // SWEET_BERRY_BUSH

    private static Block register(String id, Block block)
    {
        BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
