// Stand-in for Minecraft 1.20.1's CompoundTag: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag
{
    /**
     * Entries keep insertion order, so key iteration and toString follow put order. The game's
     * compound keeps its entries in a plain hash map with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag()
    {
    }

    public Set<String> m_128431_() // getAllKeys
    {
        return tags.keySet();
    }

    public Tag m_128365_(String key, Tag value) // put
    {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void m_128344_(String key, byte value) { tags.put(key, ByteTag.m_128266_(value)); } // putByte
    public void m_128405_(String key, int value) { tags.put(key, IntTag.m_128679_(value)); } // putInt
    public void m_128350_(String key, float value) { tags.put(key, FloatTag.m_128566_(value)); } // putFloat
    public void m_128379_(String key, boolean value) { tags.put(key, ByteTag.m_128273_(value)); } // putBoolean
    public void m_128388_(String key, long[] value) { tags.put(key, new LongArrayTag(value)); } // putLongArray
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); } // putString

    public Tag m_128423_(String key) // get
    {
        return tags.get(key);
    }

    public byte m_128435_(String key) // getTagType
    {
        Tag tag = tags.get(key);
        return tag == null ? 0 : tag.m_7060_();
    }

    public boolean m_128441_(String key) // contains
    {
        return tags.containsKey(key);
    }

    public boolean m_128425_(String key, int type) // contains
    {
        int id = m_128435_(key);
        if (id == type) return true;
        if (type != 99) return false;
        return id >= 1 && id <= 6;
    }

    private NumericTag numeric(String key)
    {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte m_128445_(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.m_7063_(); } // getByte
    public int m_128451_(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.m_7047_(); } // getInt
    public float m_128457_(String key) { NumericTag n = numeric(key); return n == null ? 0.0F : n.m_7057_(); } // getFloat
    public boolean m_128471_(String key) { return m_128445_(key) != 0; } // getBoolean

    public String m_128461_(String key) // getString
    {
        return tags.get(key) instanceof StringTag t ? t.m_7916_() : "";
    }

    public long[] m_128467_(String key) // getLongArray
    {
        return tags.get(key) instanceof LongArrayTag t ? t.m_128851_() : new long[0];
    }

    public CompoundTag m_128469_(String key) // getCompound
    {
        return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) // getList
    {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type)) return list;
        return new ListTag();
    }

    public void m_128473_(String key) // remove
    {
        tags.remove(key);
    }

    public boolean m_128456_() // isEmpty
    {
        return tags.isEmpty();
    }

    @Override public byte m_7060_() { return 10; }

    @Override
    public CompoundTag m_6426_()
    {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public String m_7916_() { return toString(); }

    @Override
    public String toString()
    {
        // Keys are appended as they stand. The game's SNBT writer quotes keys that hold characters
        // outside its plain-key set.
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet())
        {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override public boolean equals(Object o) { return o == this || o instanceof CompoundTag t && t.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
