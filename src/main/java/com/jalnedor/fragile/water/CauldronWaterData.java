/*
 * Persists the set of cauldron positions holding clean water in the level's saved data under
 * "fragile_cauldron_water", storing positions as longs in a "Clean" array. mixed gives the rule
 * for combining old and poured water.
 */
package com.jalnedor.fragile.water;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class CauldronWaterData extends SavedData {
    /**
     * Positions are stored in their long form from m_121878_, the same form load reads back.
     */
    private final Set<Long> clean = new HashSet<>();

    public static CauldronWaterData get(ServerLevel level) {
        return level.m_8895_().m_164861_(CauldronWaterData::load, CauldronWaterData::new, "fragile_cauldron_water");
    }

    public static CauldronWaterData load(CompoundTag tag) {
        var data = new CauldronWaterData();
        for (long pos : tag.m_128467_("Clean")) data.clean.add(pos);
        return data;
    }

    @Override public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128388_("Clean", clean.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }

    public boolean clean(BlockPos pos) { return clean.contains(pos.m_121878_()); }

    public void set(BlockPos pos, boolean value) {
        boolean changed = value ? clean.add(pos.m_121878_()) : clean.remove(pos.m_121878_());
        // m_77762_ is called only when membership changed, so storing a value already held
        // triggers no call.
        if (changed) m_77762_();
    }

    public static boolean mixed(boolean empty, boolean existingClean, boolean incomingClean) {
        // Incoming water must be clean, and the cauldron must be empty or already clean:
        // mixed(true, false, true) is true, mixed(false, false, true) is false, and mixed(any,
        // any, false) is false.
        return incomingClean && (empty || existingClean);
    }
}
