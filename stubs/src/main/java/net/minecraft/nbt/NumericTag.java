// Stand-in for Minecraft 1.20.1's NumericTag: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag
{
    public abstract long m_7046_(); // getAsLong

    public abstract int m_7047_(); // getAsInt

    public abstract byte m_7063_(); // getAsByte

    public abstract double m_7061_(); // getAsDouble

    public abstract float m_7057_(); // getAsFloat

    @Override
    public String toString()
    {
        return m_7916_();
    }
}
