// Stand-in for Minecraft 1.20.1's IntegerProperty: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** An integer block-state property ranging over min..max. */
public class IntegerProperty extends Property<Integer>
{
    private final List<Integer> values = new ArrayList<>();

    protected IntegerProperty(String name, int min, int max)
    {
        super(name, Integer.class);
        for (int i = min; i <= max; i++) values.add(i);
    }

    // create
    public static IntegerProperty m_61631_(String name, int min, int max)
    {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public Collection<Integer> m_6908_()
    {
        return values;
    }
}
