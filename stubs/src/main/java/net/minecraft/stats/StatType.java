// Stand-in for Minecraft 1.20.1's StatType: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

public class StatType<T>
{
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    public Stat<T> m_12902_(T value) // get
    {
        return stats.computeIfAbsent(value, v -> new Stat<>());
    }
}
