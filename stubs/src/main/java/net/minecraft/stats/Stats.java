// Stand-in for Minecraft 1.20.1's Stats: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public class Stats
{
    public static final StatType<Item> f_12982_ = new StatType<>(); // ITEM_USED
}
