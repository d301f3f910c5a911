// Stand-in for Minecraft 1.20.1's Registry: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

// One id-to-entry table per registry; BuiltInRegistries holds the game's and ForgeRegistries views them.
public interface Registry<T> extends Iterable<T>
{
    ResourceLocation getName();

    T register(ResourceLocation id, T value);

    T get(ResourceLocation id);

    default T m_7745_(ResourceLocation id) // get
    {
        return get(id);
    }

    ResourceLocation getKey(T value);

    default ResourceLocation m_7981_(T value) // getKey
    {
        return getKey(value);
    }

    boolean containsKey(ResourceLocation id);

    default boolean m_7804_(ResourceLocation id) // containsKey
    {
        return containsKey(id);
    }

    Set<ResourceLocation> keySet();
}
