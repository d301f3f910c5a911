// Stand-in for Minecraft 1.20.1's BlockState: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** A block with its property values; setValue gives a new state. */
public class BlockState
{
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values)
    {
        this.block = block;
        this.values = new LinkedHashMap<>(values);
    }

    // is
    public boolean m_60713_(Block other)
    {
        return block == other;
    }

    // getValue
    public <T extends Comparable<T>> T m_61143_(Property<T> property)
    {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.m_61709_().cast(value);
    }

    // setValue
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value)
    {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        // Each change builds a new object, unlike Minecraft, whose setValue returns one of the
        // block's shared, precomputed states, so here only equals, not ==, matches two states.
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    // getFluidState
    public FluidState m_60819_()
    {
        return block.m_5888_(this);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode()
    {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString()
    {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
