// Stand-in for Minecraft 1.20.1's DimensionDataStorage: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data of one level, kept in memory by name (no files are read or written). */
public class DimensionDataStorage
{
    private final Map<String, SavedData> cache = new HashMap<>();

    // computeIfAbsent
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name)
    {
        SavedData data = cache.get(name);
        if (data == null) {
            data = factory.get();
            cache.put(name, data);
        }
        return (T) data;
    }
}
