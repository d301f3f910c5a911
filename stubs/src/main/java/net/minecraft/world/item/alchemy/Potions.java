// Stand-in for Minecraft 1.20.1's Potions: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;

/** The vanilla potions the mod names, under their real ids. */
public class Potions
{
    public static final Potion f_43598_ = register("empty", new Potion()); // EMPTY
    public static final Potion f_43599_ = register("water", new Potion()); // WATER

    private static Potion register(String id, Potion potion)
    {
        Potion.BY_ID.put(new ResourceLocation("minecraft", id), potion);
        return potion;
    }
}
