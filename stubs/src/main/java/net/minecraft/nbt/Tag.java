// Stand-in for Minecraft 1.20.1's Tag: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.nbt;

public interface Tag
{
    byte m_7060_(); // getId

    Tag m_6426_(); // copy

    String m_7916_(); // getAsString
}
