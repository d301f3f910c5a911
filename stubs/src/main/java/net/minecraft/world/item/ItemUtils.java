// Stand-in for Minecraft 1.20.1's ItemUtils: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ItemUtils
{
    // createFilledResult: one used container becomes the filled one (creative players keep theirs); the water-quality mixin targets this
    public static ItemStack m_41817_(ItemStack empty, Player player, ItemStack filled)
    {
        Inventory inventory = player.m_150109_();
        if (player.m_150110_().f_35937_) {
            boolean has = false;
            for (int i = 0; i < inventory.f_35974_.size(); i++) has |= ItemStack.m_150942_(inventory.f_35974_.get(i), filled);
            if (!has) inventory.m_36054_(filled);
            return empty;
        }
        empty.m_41774_(1);
        if (empty.m_41619_()) return filled;
        if (!inventory.m_36054_(filled)) player.m_7197_(filled, false, false);
        return empty;
    }
}
