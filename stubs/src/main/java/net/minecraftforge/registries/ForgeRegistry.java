// Stand-in for Forge 47 (Minecraft 1.20.1)'s ForgeRegistry: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// A Forge view over the game's registry: both see the same entries.
public class ForgeRegistry<V> implements IForgeRegistry<V>
{
    private final ResourceKey<Registry<V>> key;
    private final Registry<V> registry;

    ForgeRegistry(Registry<V> registry)
    {
        this.key = ResourceKey.m_135788_(registry.getName());
        this.registry = registry;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public void register(ResourceLocation name, V value)
    {
        if (registry.containsKey(name)) throw new IllegalStateException("Duplicate registration " + name + " in " + key);
        registry.register(name, value);
    }

    @Override
    public boolean containsKey(ResourceLocation name) { return registry.containsKey(name); }

    @Override
    public V getValue(ResourceLocation name) { return registry.get(name); }

    @Override
    public ResourceLocation getKey(V value) { return registry.getKey(value); }
}
