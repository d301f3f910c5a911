// Stand-in for Minecraft 1.20.1's IntTag: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.nbt;

public class IntTag extends NumericTag
{
    private final int data;

    private IntTag(int data)
    {
        this.data = data;
    }

    public static IntTag m_128679_(int data) // valueOf
    {
        return new IntTag(data);
    }

    @Override public byte m_7060_() { return 3; }
    @Override public IntTag m_6426_() { return this; }
    @Override public String m_7916_() { return String.valueOf(data); }
    @Override public long m_7046_() { return data; }
    @Override public int m_7047_() { return data; }
    @Override public byte m_7063_() { return (byte) data; }
    @Override public double m_7061_() { return data; }
    @Override public float m_7057_() { return data; }
    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.data == data; }
    @Override public int hashCode() { return data; }
}
