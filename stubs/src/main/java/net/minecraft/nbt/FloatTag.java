// Stand-in for Minecraft 1.20.1's FloatTag: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.nbt;

public class FloatTag extends NumericTag
{
    private final float data;

    private FloatTag(float data)
    {
        this.data = data;
    }

    public static FloatTag m_128566_(float data) // valueOf
    {
        return new FloatTag(data);
    }

    @Override public byte m_7060_() { return 5; }
    @Override public FloatTag m_6426_() { return this; }
    @Override public String m_7916_() { return data + "f"; }
    @Override public long m_7046_() { return (long) data; }
    @Override public int m_7047_() { return (int) Math.floor(data); }
    @Override public byte m_7063_() { return (byte) Math.floor(data); }
    @Override public double m_7061_() { return data; }
    @Override public float m_7057_() { return data; }
    @Override public boolean equals(Object o) { return o instanceof FloatTag t && t.data == data; }
    @Override public int hashCode() { return Float.floatToIntBits(data); }
}
