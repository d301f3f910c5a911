// Stand-in for Minecraft 1.20.1's Attribute: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.ai.attributes;

/** A numeric property of living entities, with its default value. */
public class Attribute
{
    private final double defaultValue;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue)
    {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    // getDefaultValue
    public double m_22082_()
    {
        return defaultValue;
    }

    // sanitizeValue
    public double m_6740_(double value)
    {
        return value;
    }

}
