// Stand-in for Minecraft 1.20.1's ListTag: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag>
{
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag()
    {
    }

    private boolean accepts(Tag tag)
    {
        if (tag == null || tag.m_7060_() == 0) return false;
        if (type == 0 || list.isEmpty())
        {
            type = tag.m_7060_();
            return true;
        }
        return type == tag.m_7060_();
    }

    @Override public byte m_7264_() { return type; }
    @Override public int size() { return list.size(); }
    @Override public Tag get(int index) { return list.get(index); }

    @Override
    public Tag set(int index, Tag tag)
    {
        Tag old = list.get(index);
        // Unlike the game's ListTag, whose set throws whenever the new tag's type differs from the
        // list's type, this stub clears the type on a one-element list first, so set can switch
        // such a list to another type; if the tag is refused, the old type is put back.
        if (list.size() == 1) type = 0;
        if (!accepts(tag))
        {
            if (list.size() == 1) type = old.m_7060_();
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
        list.set(index, tag);
        return old;
    }

    @Override
    public void add(int index, Tag tag)
    {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + (tag == null ? -1 : tag.m_7060_()) + " to list of " + type);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index)
    {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = 0;
        return old;
    }

    public CompoundTag m_128728_(int index) // getCompound
    {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound) return compound;
        return new CompoundTag();
    }

    @Override public byte m_7060_() { return 9; }

    @Override
    public ListTag m_6426_()
    {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.m_6426_());
        return copy;
    }

    @Override public String m_7916_() { return toString(); }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++)
        {
            if (i > 0) sb.append(',');
            sb.append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
