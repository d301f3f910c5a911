// Stand-in for Minecraft 1.20.1's Potion: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.alchemy;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A potion type, known by its id. */
public class Potion
{
    static final Map<ResourceLocation, Potion> BY_ID = new LinkedHashMap<>();

    public Potion()
    {
    }

    // byName: an unknown or bad name gives the empty potion
    public static Potion m_43489_(String name)
    {
        try {
            return BY_ID.getOrDefault(new ResourceLocation(name), Potions.f_43598_);
        } catch (RuntimeException e) {
            return Potions.f_43598_;
        }
    }

    static ResourceLocation idOf(Potion potion)
    {
        for (Map.Entry<ResourceLocation, Potion> e : BY_ID.entrySet()) {
            if (e.getValue() == potion) return e.getKey();
        }
        return null;
    }

    @Override
    public String toString()
    {
        return String.valueOf(idOf(this));
    }
}
