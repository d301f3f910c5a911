// Stand-in for Minecraft 1.20.1's EnchantmentHelper: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Reads enchantment levels from a stack's "Enchantments" list ({id, lvl}). */
public class EnchantmentHelper
{
    // getItemEnchantmentLevel
    public static int m_44843_(Enchantment enchantment, ItemStack stack)
    {
        if (stack.m_41619_() || stack.m_41783_() == null) return 0;
        ListTag list = stack.m_41783_().m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (enchantment.id.equals(entry.m_128461_("id"))) return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
        }
        return 0;
    }
}
