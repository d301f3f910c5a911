// Stand-in for Minecraft 1.20.1's MappedRegistry: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T>
{
    private final ResourceLocation name;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceLocation name)
    {
        this.name = name;
    }

    @Override
    public ResourceLocation getName()
    {
        return name;
    }

    /**
     * The game freezes its built-in registries after bootstrap and then refuses new entries. This
     * stub never freezes, so it takes registrations at any time, though ids and values must still
     * be unique.
     */
    @Override
    public synchronized T register(ResourceLocation id, T value)
    {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        if (byValue.containsKey(value)) throw new IllegalStateException("Entry " + value + " is already registered as " + byValue.get(value) + " in " + name);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public T get(ResourceLocation id)
    {
        return id == null ? null : byId.get(id);
    }

    @Override
    public ResourceLocation getKey(T value)
    {
        return byValue.get(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id)
    {
        return byId.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet()
    {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Iterator<T> iterator()
    {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    @Override
    public String toString()
    {
        return "Registry[" + name + "]";
    }
}
