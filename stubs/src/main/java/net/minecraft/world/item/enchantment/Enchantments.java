// Stand-in for Minecraft 1.20.1's Enchantments: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.enchantment;

/** The vanilla enchantments the mod names, under their real ids. */
public class Enchantments
{
    public static final Enchantment f_44977_ = new Enchantment("minecraft:sharpness"); // SHARPNESS
    public static final Enchantment f_44988_ = new Enchantment("minecraft:power"); // POWER_ARROWS
    public static final Enchantment f_44961_ = new Enchantment("minecraft:piercing"); // PIERCING
}
