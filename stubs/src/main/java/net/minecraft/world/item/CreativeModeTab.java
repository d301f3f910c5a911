// Stand-in for Minecraft 1.20.1's CreativeModeTab: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

/** A creative inventory tab; the stand-in only needs its entry visibility. */
public class CreativeModeTab
{
    public enum TabVisibility
    {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }
}
