/*
 * Stores each body part's injury data (bleeding state, open-wound timer, fracture flag,
 * light-bleed countdown and bleed-pulse countdown) in a compound under the player's persistent
 * data. Every accessor goes through injuries(), which runs ensureInitialized first, so a fresh or
 * older save gains every part tag before anything reads or writes it. Setters follow one
 * read-modify-write order: fetch the part tag, change its keys, put it back into the injuries
 * compound, and put that compound back under ROOT_KEY. Difficulty shapes the stored values:
 * peaceful forces bleeding to NONE and fractures to false, and easy shortens durations. Nothing
 * here counts timers down.
 */
package com.jalnedor.fragile.medical;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;

public final class BodyInjuryState {
    private static final String ROOT_KEY = "FragileBodyInjuries";
    private static final String VERSION_KEY = "Version";
    /**
     * ensureInitialized stamps this number over any other stored version after backfilling missing
     * keys. Existing part data is kept, not converted.
     */
    private static final int DATA_VERSION = 2;

    /**
     * 20 * 90 = 1800 ticks, or 90 seconds at 20 ticks per second. Easy uses 600, and compression
     * wounds allow up to twice the difficulty's value.
     */
    public static final int OPEN_WOUND_DURATION_TICKS = 20 * 90;
    /**
     * 3000 ticks on most difficulties; easy divides this by 5, giving 600.
     */
    public static final int LIGHT_BLEED_DURATION_TICKS = 20 * 150;
    /**
     * These pulse intervals are only seeded when a part enters light or heavy bleeding.
     */
    public static final int LIGHT_BLEED_PULSE_TICKS = 100;
    public static final int HEAVY_BLEED_PULSE_TICKS = 60;

    private BodyInjuryState() {
    }

    /**
     * With no root compound the whole state is rebuilt by reset. Otherwise missing parts get
     * default tags, and a part that lacks a timer key gets one derived from its stored Bleeding
     * state. For example, a part saved as HEAVY_BLEED without BleedPulseTicks gets 60 pulse ticks
     * and 0 light-bleed ticks.
     */
    public static void ensureInitialized(Player player) {
        CompoundTag root = player.getPersistentData();
        // NBT type ids: 10 = compound, 3 = int
        if (!root.m_128425_(ROOT_KEY, 10)) {
            reset(player);
            return;
        }
        CompoundTag injuries = root.m_128469_(ROOT_KEY);
        boolean changed = false;
        // A version mismatch is only re-stamped; no part data is transformed.
        if (injuries.m_128451_(VERSION_KEY) != DATA_VERSION) {
            injuries.m_128405_(VERSION_KEY, DATA_VERSION);
            changed = true;
        }
        for (BodyPart part : BodyPart.values()) {
            if (!injuries.m_128425_(part.id(), 10)) {
                injuries.m_128365_(part.id(), newPartTag());
                changed = true;
            } else {
                CompoundTag partTag = injuries.m_128469_(part.id());
                // Bleeding is read before the backfills so the new timers match the part's current
                // state.
                BleedingState bleeding = BleedingState.fromOrdinal(partTag.m_128445_("Bleeding"));
                if (!partTag.m_128425_("LightBleedTicks", 3)) {
                    partTag.m_128405_("LightBleedTicks", bleeding == BleedingState.LIGHT_BLEED
                        ? lightBleedDuration(player)
                        : 0);
                    changed = true;
                }
                if (!partTag.m_128425_("BleedPulseTicks", 3)) {
                    int pulseTicks = bleeding == BleedingState.LIGHT_BLEED
                        ? LIGHT_BLEED_PULSE_TICKS
                        : bleeding == BleedingState.HEAVY_BLEED ? HEAVY_BLEED_PULSE_TICKS : 0;
                    partTag.m_128405_("BleedPulseTicks", pulseTicks);
                    changed = true;
                }
                injuries.m_128365_(part.id(), partTag);
            }
        }
        // The root is rewritten only when something was added.
        if (changed) {
            root.m_128365_(ROOT_KEY, injuries);
        }
    }

    public static BleedingState bleeding(Player player, BodyPart part) {
        return BleedingState.fromOrdinal(partTag(player, part).m_128445_("Bleeding"));
    }

    public static void setBleeding(Player player, BodyPart part, BleedingState state) {
        // A null state, or any state on peaceful, becomes NONE, so on peaceful this call always
        // clears the part's bleeding.
        BleedingState requested = state == null || player.m_9236_().m_46791_() == Difficulty.PEACEFUL
            ? BleedingState.NONE : state;
        CompoundTag root = player.getPersistentData();
        CompoundTag injuries = injuries(player);
        CompoundTag partTag = injuries.m_128469_(part.id());
        BleedingState previous = BleedingState.fromOrdinal(partTag.m_128445_("Bleeding"));
        partTag.m_128344_("Bleeding", (byte) requested.ordinal());
        // The reopened flag can only survive while the part stays in light bleeding.
        if (requested != BleedingState.LIGHT_BLEED) {
            partTag.m_128473_("ReopenedWound");
        }
        if (requested == BleedingState.LIGHT_BLEED) {
            // Asking for LIGHT_BLEED again while it is already light does not restart either
            // timer; resetLightBleedDuration refreshes only the countdown.
            if (previous != BleedingState.LIGHT_BLEED) {
                partTag.m_128405_("LightBleedTicks", lightBleedDuration(player));
                partTag.m_128405_("BleedPulseTicks", LIGHT_BLEED_PULSE_TICKS);
            }
        } else if (requested == BleedingState.HEAVY_BLEED) {
            // Heavy bleeding zeroes the light countdown and the open-wound timer, and it seeds the
            // pulse only on entry, so repeated calls keep the pulse that is running.
            partTag.m_128405_("LightBleedTicks", 0);
            partTag.m_128405_("OpenWoundTicks", 0);
            if (previous != BleedingState.HEAVY_BLEED) {
                partTag.m_128405_("BleedPulseTicks", HEAVY_BLEED_PULSE_TICKS);
            }
        } else {
            // NONE clears both countdowns but leaves OpenWoundTicks as it is.
            partTag.m_128405_("LightBleedTicks", 0);
            partTag.m_128405_("BleedPulseTicks", 0);
        }
        injuries.m_128365_(part.id(), partTag);
        root.m_128365_(ROOT_KEY, injuries);
    }

    public static int lightBleedDuration(Player player) {
        // Easy gives 3000 / 5 = 600 ticks; every other difficulty, peaceful included, gives 3000.
        return player.m_9236_().m_46791_() == Difficulty.EASY ? LIGHT_BLEED_DURATION_TICKS / 5 : LIGHT_BLEED_DURATION_TICKS;
    }

    public static int lightBleedTicks(Player player, BodyPart part) {
        return Math.max(0, partTag(player, part).m_128451_("LightBleedTicks"));
    }

    /**
     * Does nothing unless the part is light bleeding.
     */
    public static void resetLightBleedDuration(Player player, BodyPart part) {
        if (bleeding(player, part) == BleedingState.LIGHT_BLEED) {
            setLightBleedTicks(player, part, lightBleedDuration(player));
        }
    }

    /**
     * Negative values are stored as 0, and the bleeding state is not checked.
     */
    public static void setLightBleedTicks(Player player, BodyPart part, int value) {
        CompoundTag root = player.getPersistentData();
        CompoundTag injuries = injuries(player);
        CompoundTag partTag = injuries.m_128469_(part.id());
        partTag.m_128405_("LightBleedTicks", Math.max(0, value));
        injuries.m_128365_(part.id(), partTag);
        root.m_128365_(ROOT_KEY, injuries);
    }

    public static int bleedPulseTicks(Player player, BodyPart part) {
        return Math.max(0, partTag(player, part).m_128451_("BleedPulseTicks"));
    }

    public static void setBleedPulseTicks(Player player, BodyPart part, int value) {
        CompoundTag root = player.getPersistentData();
        CompoundTag injuries = injuries(player);
        CompoundTag partTag = injuries.m_128469_(part.id());
        partTag.m_128405_("BleedPulseTicks", Math.max(0, value));
        injuries.m_128365_(part.id(), partTag);
        root.m_128365_(ROOT_KEY, injuries);
    }

    /**
     * Returns true as soon as any part is in a state other than NONE.
     */
    public static boolean hasActiveBleeding(Player player) {
        for (BodyPart part : BodyPart.values()) {
            if (bleeding(player, part) != BleedingState.NONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether any part had a positive wound timer. Each clear goes through
     * setOpenWoundTicks, which also drops ReopenedWound.
     */
    public static boolean clearAllOpenWounds(Player player) {
        boolean changed = false;
        for (BodyPart part : BodyPart.values()) {
            if (hasOpenWound(player, part)) {
                setOpenWoundTicks(player, part, 0);
                changed = true;
            }
        }
        return changed;
    }

    public static boolean hasOpenWound(Player player, BodyPart part) {
        return openWoundTicks(player, part) > 0;
    }

    /**
     * Peaceful gives 0, easy gives 1800 / 3 = 600, and normal or hard give 1800.
     */
    public static int openWoundDuration(Player player) {
        return switch (player.m_9236_().m_46791_()) {
            case PEACEFUL -> 0;
            case EASY -> OPEN_WOUND_DURATION_TICKS / 3;
            default -> OPEN_WOUND_DURATION_TICKS;
        };
    }

    /**
     * Normal gives 3600, easy 1200, peaceful 0; this is the cap used by setOpenWoundTicks.
     */
    public static int compressionWoundDuration(Player player) {
        return openWoundDuration(player) * 2;
    }

    public static int openWoundTicks(Player player, BodyPart part) {
        return Math.max(0, partTag(player, part).m_128451_("OpenWoundTicks"));
    }

    public static void setOpenWoundTicks(Player player, BodyPart part, int value) {
        CompoundTag root = player.getPersistentData();
        CompoundTag injuries = injuries(player);
        CompoundTag partTag = injuries.m_128469_(part.id());
        // Clamps to [0, compressionWoundDuration]. On normal a value of 5000 becomes 3600. On
        // peaceful every value becomes 0, which also clears ReopenedWound.
        int normalized = Math.max(0, Math.min(value, compressionWoundDuration(player)));
        if (normalized == 0) {
            partTag.m_128473_("ReopenedWound");
        }
        partTag.m_128405_("OpenWoundTicks", normalized);
        injuries.m_128365_(part.id(), partTag);
        root.m_128365_(ROOT_KEY, injuries);
    }

    /**
     * Sets the flag whatever the current state is. It is removed when bleeding leaves LIGHT_BLEED
     * or the wound timer is set to 0.
     */
    public static void markWoundReopened(Player player, BodyPart part) {
        CompoundTag injuries = injuries(player);
        CompoundTag data = injuries.m_128469_(part.id());
        data.m_128379_("ReopenedWound", true);
        injuries.m_128365_(part.id(), data);
        player.getPersistentData().m_128365_(ROOT_KEY, injuries);
    }

    public static boolean fractured(Player player, BodyPart part) {
        return partTag(player, part).m_128471_("Fractured");
    }

    public static void setFractured(Player player, BodyPart part, boolean value) {
        CompoundTag root = player.getPersistentData();
        CompoundTag injuries = injuries(player);
        CompoundTag partTag = injuries.m_128469_(part.id());
        // Peaceful always stores false.
        partTag.m_128379_("Fractured", value && player.m_9236_().m_46791_() != Difficulty.PEACEFUL);
        injuries.m_128365_(part.id(), partTag);
        root.m_128365_(ROOT_KEY, injuries);
    }

    /**
     * Heavy bleeding becomes NONE and leaves an open wound of the difficulty's duration. Light
     * bleeding becomes NONE with no wound. A part that is not bleeding is left unchanged.
     */
    public static void treatActiveBleeding(Player player, BodyPart part) {
        BleedingState bleeding = bleeding(player, part);
        if (bleeding == BleedingState.HEAVY_BLEED) {
            setBleeding(player, part, BleedingState.NONE);
            setOpenWoundTicks(player, part, openWoundDuration(player));
        } else if (bleeding == BleedingState.LIGHT_BLEED) {
            setBleeding(player, part, BleedingState.NONE);
        }
    }

    /**
     * Replaces the part with the defaults, which drops any ReopenedWound flag.
     */
    public static void clearPart(Player player, BodyPart part) {
        CompoundTag root = player.getPersistentData();
        CompoundTag injuries = injuries(player);
        injuries.m_128365_(part.id(), newPartTag());
        root.m_128365_(ROOT_KEY, injuries);
    }

    /**
     * Discards everything under ROOT_KEY, including unknown keys, and writes the current version
     * and fresh tags for every part.
     */
    public static void reset(Player player) {
        CompoundTag injuries = new CompoundTag();
        injuries.m_128405_(VERSION_KEY, DATA_VERSION);
        for (BodyPart part : BodyPart.values()) {
            injuries.m_128365_(part.id(), newPartTag());
        }
        player.getPersistentData().m_128365_(ROOT_KEY, injuries);
    }

    /**
     * The source is initialized first so the destination gets a compound that already holds every
     * part.
     */
    public static void copy(Player from, Player to) {
        ensureInitialized(from);
        to.getPersistentData().m_128365_(ROOT_KEY, from.getPersistentData().m_128469_(ROOT_KEY).m_6426_());
    }

    /**
     * Reading through here creates or backfills the data as a side effect, even for plain getters.
     */
    private static CompoundTag injuries(Player player) {
        ensureInitialized(player);
        return player.getPersistentData().m_128469_(ROOT_KEY);
    }

    private static CompoundTag partTag(Player player, BodyPart part) {
        return injuries(player).m_128469_(part.id());
    }

    /**
     * Defaults for one part: not bleeding, no wound, not fractured, both countdowns 0, and no
     * ReopenedWound key.
     */
    private static CompoundTag newPartTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128344_("Bleeding", (byte) BleedingState.NONE.ordinal());
        tag.m_128405_("OpenWoundTicks", 0);
        tag.m_128379_("Fractured", false);
        tag.m_128405_("LightBleedTicks", 0);
        tag.m_128405_("BleedPulseTicks", 0);
        return tag;
    }
}
