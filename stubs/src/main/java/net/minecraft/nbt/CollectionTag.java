// Stand-in for Minecraft 1.20.1's CollectionTag: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag
{
    public abstract byte m_7264_(); // getElementType
}
