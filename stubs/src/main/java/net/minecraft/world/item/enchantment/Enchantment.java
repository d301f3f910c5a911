// Stand-in for Minecraft 1.20.1's Enchantment: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.enchantment;

/** An enchantment type, known by its id. */
public class Enchantment
{
    final String id;

    Enchantment(String id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        return id;
    }
}
