// Stand-in for Minecraft 1.20.1's SavedData: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData
{
    private boolean dirty;

    // save
    public abstract CompoundTag m_7176_(CompoundTag tag);

    // setDirty
    public void m_77762_()
    {
        dirty = true;
    }

    // isDirty
    public boolean m_77764_()
    {
        return dirty;
    }
}
