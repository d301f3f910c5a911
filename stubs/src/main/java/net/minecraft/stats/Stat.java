// Stand-in for Minecraft 1.20.1's Stat: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.stats;

public class Stat<T>
{
    private final StatType<T> type;
    private final T value;

    protected Stat(StatType<T> type, T value)
    {
        this.type = type;
        this.value = value;
    }

    public StatType<T> m_12859_() // getType
    {
        return type;
    }

    public T m_12867_() // getValue
    {
        return value;
    }
}
