// Stand-in for Minecraft 1.20.1's CreativeModeTabs: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla creative tabs the mod fills. */
public class CreativeModeTabs
{
    // COMBAT
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");
    // INGREDIENTS
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("ingredients");

    private static ResourceKey<CreativeModeTab> key(String id)
    {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("creative_mode_tab")), new ResourceLocation(id));
    }
}
