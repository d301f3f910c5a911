// Stand-in for Minecraft 1.20.1's ByteTag: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.nbt;

public class ByteTag extends NumericTag
{
    private final byte data;

    private ByteTag(byte data)
    {
        this.data = data;
    }

    public static ByteTag m_128266_(byte data) // valueOf
    {
        return new ByteTag(data);
    }

    public static ByteTag m_128273_(boolean data) // valueOf
    {
        return new ByteTag((byte) (data ? 1 : 0));
    }

    @Override public byte m_7060_() { return 1; }
    @Override public ByteTag m_6426_() { return this; }
    @Override public String m_7916_() { return data + "b"; }
    @Override public long m_7046_() { return data; }
    @Override public int m_7047_() { return data; }
    @Override public byte m_7063_() { return data; }
    @Override public double m_7061_() { return data; }
    @Override public float m_7057_() { return data; }
    @Override public boolean equals(Object o) { return o instanceof ByteTag t && t.data == data; }
    @Override public int hashCode() { return data; }
}
