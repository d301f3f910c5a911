// Stand-in for Minecraft 1.20.1's StatType: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.Registry;

public class StatType<T>
{
    private final Registry<T> registry;
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    public StatType(Registry<T> registry)
    {
        this.registry = registry;
    }

    public Registry<T> m_12893_() // getRegistry
    {
        return registry;
    }

    public Stat<T> m_12902_(T value) // get
    {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
