// Stand-in for Minecraft 1.20.1's SavedData: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData
{
    // save
    public abstract CompoundTag m_7176_(CompoundTag tag);

    // setDirty: the stand-in never writes saved data to disk
    public void m_77762_()
    {
    }
}
