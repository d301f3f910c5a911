// Stand-in for Forge 47 (Minecraft 1.20.1)'s MissingMappingsEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

// Posted on the game bus, once per registry, when a save names ids the registry does not have.
public class MissingMappingsEvent extends Event
{
    private final List<Mapping<?>> mappings;

    public MissingMappingsEvent(IForgeRegistry<?> registry, Collection<Mapping<?>> missed)
    {
        this.mappings = List.copyOf(missed);
    }

    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getAllMappings(ResourceKey<? extends Registry<T>> registryKey)
    {
        List<Mapping<T>> ret = new ArrayList<>();
        for (Mapping<?> m : mappings)
            if (m.registry.getRegistryKey().equals(registryKey)) ret.add((Mapping<T>) m);
        return ret;
    }

    public static class Mapping<T>
    {
        private final IForgeRegistry<T> registry;
        private final ResourceLocation key;
        private T target;

        public Mapping(IForgeRegistry<T> registry, ResourceLocation key)
        {
            this.registry = registry;
            this.key = key;
        }

        public ResourceLocation getKey() { return key; }

        public void remap(T target)
        {
            if (target == null || registry.getKey(target) == null)
                throw new IllegalArgumentException("Cannot remap " + key + " to an entry that is not registered");
            this.target = target;
        }

        // What the save's id was remapped to, or null if left unhandled.
        public T getTarget() { return target; }
    }
}
