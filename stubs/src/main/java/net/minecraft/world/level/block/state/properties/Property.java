// Stand-in for Minecraft 1.20.1's Property: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/** A named block-state property with its allowed values. */
public abstract class Property<T extends Comparable<T>>
{
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz)
    {
        this.name = name;
        this.clazz = clazz;
    }

    // getValueClass
    public Class<T> m_61709_()
    {
        return clazz;
    }

    // getPossibleValues
    public abstract Collection<T> m_6908_();

    @Override
    public String toString()
    {
        return name;
    }
}
