// Stand-in for Minecraft 1.20.1's Block: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** A plain block: its default state holds the first value of each property it declares. */
public class Block
{
    private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private BlockState defaultState;

    public Block()
    {
    }

    /** Declares a property and its default value; used by the stand-in's block classes. */
    protected <T extends Comparable<T>> void addProperty(Property<T> property, T defaultValue)
    {
        defaults.put(property, defaultValue);
        defaultState = null;
    }

    // defaultBlockState
    public final BlockState m_49966_()
    {
        if (defaultState == null) defaultState = new BlockState(this, defaults);
        return defaultState;
    }

    // getFluidState
    public FluidState m_5888_(BlockState state)
    {
        return Fluids.f_76191_.m_76145_();
    }

    @Override
    public String toString()
    {
        var key = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (key == null ? "unregistered" : key.toString()) + "}";
    }
}
