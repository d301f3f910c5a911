// Stand-in for Minecraft 1.20.1's TagKey: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

// Which entries belong to a tag is decided by the registry owner's classes (DamageType, Fluid...), not here.
public final class TagKey<T>
{
    private final ResourceLocation registry;
    private final ResourceLocation location;

    TagKey(ResourceLocation registry, ResourceLocation location)
    {
        this.registry = registry;
        this.location = location;
    }

    public ResourceLocation registry()
    {
        return registry;
    }

    public ResourceLocation location()
    {
        return location;
    }

    @Override
    public String toString()
    {
        return "TagKey[" + registry + " / " + location + "]";
    }
}
