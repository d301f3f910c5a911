/*
 * Keeps drug timers in the player's persistent data under one root compound. Each drug item has
 * its own dose subtag holding remaining ticks, a relief fraction and a sprint flag. The root
 * itself can also hold a dose. strongest picks the dose that all analgesic queries report. tick
 * counts down every dose and a restorative clock that fires a pulse every
 * RESTORATIVE_PULSE_INTERVAL ticks. Every read goes through tag(), and every change is written
 * back with save().
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public final class MedicalDrugState {
    /**
     * Order must match the indexes used in drugKey.
     */
    private static final String[] DRUG_KEYS = {
        "BasicRelief", "ConcentratedRelief", "Numbing", "Vigor", "RestorativeAnalgesic"
    };
    private static final String COOLDOWN = "DoseCooldown";
    private static final String ROOT_KEY = "FragileMedicalDrugs";
    private static final String ANALGESIC = "AnalgesicTicks";
    private static final String ANALGESIC_RELIEF = "AnalgesicRelief";
    private static final String ANALGESIC_SPRINT = "AnalgesicSprintOverride";
    private static final String RESTORATIVE = "RestorativeTicks";
    private static final String RESTORATIVE_PULSE = "RestorativePulseTicks";
    public static final int RESTORATIVE_PULSE_INTERVAL = 100;

    private MedicalDrugState() {
    }

    public static int cooldownTicks(Player player) { return 0; }

    /**
     * Any item other than the five listed throws, so callers must pass only these drug items.
     */
    private static String drugKey(Item item) {
        if (item == ModItems.PAIN_RELIEF_TABLETS.get()) return DRUG_KEYS[0];
        if (item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) return DRUG_KEYS[1];
        if (item == ModItems.NUMBING_INJECTOR.get()) return DRUG_KEYS[2];
        if (item == ModItems.VIGOR_INJECTOR.get()) return DRUG_KEYS[3];
        if (item == ModItems.RESTORATIVE_INJECTOR.get()) return DRUG_KEYS[4];
        throw new IllegalArgumentException("Not an analgesic item");
    }

    public static int remainingTicks(Player player, Item item) {
        // A missing dose subtag or tick entry reads as an empty tag or 0, so an unused drug
        // reports 0.
        return Math.max(0, tag(player).m_128469_(drugKey(item)).m_128451_(ANALGESIC));
    }

    private static CompoundTag strongest(Player player) {
        CompoundTag root = tag(player);
        // Starting from the root lets a dose written straight into the root compete with the
        // per-item doses; if none is active, the root comes back with 0 ticks and 0 relief.
        CompoundTag best = root;
        for (String key : DRUG_KEYS) {
            CompoundTag candidate = root.m_128469_(key);
            if (candidate.m_128451_(ANALGESIC) <= 0) continue;
            int compare = Float.compare(relief(candidate), relief(best));
            // An active candidate replaces an inactive best. Otherwise it wins on higher relief,
            // then on allowing sprint, then on more ticks. Example: BasicRelief at 0.5 relief for
            // 100 ticks loses to Numbing at 0.8 for 40 ticks.
            if (best.m_128451_(ANALGESIC) <= 0
                || compare > 0
                || compare == 0 && sprint(candidate) && !sprint(best)
                || compare == 0 && sprint(candidate) == sprint(best)
                    && candidate.m_128451_(ANALGESIC) > best.m_128451_(ANALGESIC)) {
                best = candidate;
            }
        }
        return best;
    }

    private static float relief(CompoundTag tag) {
        if (tag.m_128451_(ANALGESIC) <= 0) return 0.0f;
        // Type 5 is a float tag. A missing relief value defaults to 0.5, and a non-finite value
        // counts as 0 before clamping to 0..1.
        float value = tag.m_128425_(ANALGESIC_RELIEF, 5)
            ? tag.m_128457_(ANALGESIC_RELIEF) : 0.5f;
        return Float.isFinite(value) ? Math.max(0.0f, Math.min(1.0f, value)) : 0.0f;
    }

    private static boolean sprint(CompoundTag tag) {
        // Type 1 is a byte tag, so an active dose without a stored flag allows sprinting.
        return tag.m_128451_(ANALGESIC) > 0
            && (!tag.m_128425_(ANALGESIC_SPRINT, 1) || tag.m_128471_(ANALGESIC_SPRINT));
    }

    public static int analgesicTicks(Player player) {
        return Math.max(0, strongest(player).m_128451_(ANALGESIC));
    }

    public static boolean analgesicActive(Player player) {
        return analgesicTicks(player) > 0;
    }

    public static float analgesicRelief(Player player) {
        return relief(strongest(player));
    }

    public static boolean analgesicAllowsSprint(Player player) {
        return sprint(strongest(player));
    }

    public static boolean applyAnalgesic(Player player, Item item, int durationTicks,
                                         float reliefFraction, boolean allowTwoLegSprint) {
        CompoundTag root = tag(player);
        String key = drugKey(item);
        CompoundTag dose = root.m_128469_(key);
        // drugKey runs first, so an unknown item throws before anything is written. A rejected
        // dose returns false without saving.
        if (!writeDose(dose, durationTicks, reliefFraction, allowTwoLegSprint)) return false;
        // The dose is put back because a missing subtag is read as a fresh, unattached compound.
        root.m_128365_(key, dose);
        save(player, root);
        return true;
    }

    private static boolean writeDose(CompoundTag dose, int ticks, float relief, boolean sprint) {
        if (ticks <= 0 || !Float.isFinite(relief)) return false;
        // Ticks keep the longer duration, but relief and sprint always take the newest values. A
        // dose with 200 ticks at 0.8 then given 100 ticks at 0.3 ends with 200 ticks at 0.3.
        dose.m_128405_(ANALGESIC, Math.max(dose.m_128451_(ANALGESIC), ticks));
        dose.m_128350_(ANALGESIC_RELIEF, Math.max(0.0f, Math.min(1.0f, relief)));
        dose.m_128379_(ANALGESIC_SPRINT, sprint);
        return true;
    }

    /** Writes a dose directly into the root drug tag. */
    public static boolean applyAnalgesic(
        Player player, int ticks, float relief, boolean sprint
    ) {
        CompoundTag root = tag(player);
        // This dose lives in the root tag, next to the restorative keys and the per-item subtags.
        boolean applied = writeDose(root, ticks, relief, sprint);
        if (applied) save(player, root);
        return applied;
    }

    public static boolean applyAnalgesic(Player player, int durationTicks) {
        // Uses 0.5 relief with sprint allowed, stored in the root dose.
        return applyAnalgesic(player, durationTicks, 0.5f, true);
    }

    public static int restorativeTicks(Player player) {
        return Math.max(0, tag(player).m_128451_(RESTORATIVE));
    }

    public static int restorativePulseTicks(Player player) {
        return Math.max(0, tag(player).m_128451_(RESTORATIVE_PULSE));
    }

    /**
     * Keeps the longer of the current and requested durations and schedules
     * the next pulse one interval ahead when none is pending.
     */
    public static boolean applyRestorative(Player player, int durationTicks) {
        CompoundTag tag = tag(player);
        int old = Math.max(0, tag.m_128451_(RESTORATIVE));
        int requested = Math.max(0, durationTicks);
        // Zero or negative durations change nothing and return false.
        if (requested <= 0) return false;
        int next = Math.max(old, requested);
        tag.m_128405_(RESTORATIVE, next);
        // A pulse that is already pending is kept, so a re-dose doesn't push the next pulse back.
        if (tag.m_128451_(RESTORATIVE_PULSE) <= 0) {
            tag.m_128405_(RESTORATIVE_PULSE, RESTORATIVE_PULSE_INTERVAL);
        }
        save(player, tag);
        return true;
    }

    /**
     * Ticks all analgesic doses and the restorative clock in one save
     * operation. Returns true on the tick where a restorative pulse fires; an
     * active restorative without a pending pulse fires immediately.
     */
    public static boolean tick(Player player) {
        CompoundTag tag = tag(player);
        boolean changed = false;
        // Any cooldown entry is deleted on sight, which counts as a change.
        if (tag.m_128441_(COOLDOWN)) { tag.m_128473_(COOLDOWN); changed = true; }
        boolean restorativePulse = false;
        // The root's own dose is ticked before the per-item doses.
        changed |= tickDose(tag);
        for (String key : DRUG_KEYS) {
            if (!tag.m_128425_(key, 10)) continue;
            CompoundTag dose = tag.m_128469_(key);
            changed |= tickDose(dose);
            // Expired dose subtags are removed so the root doesn't build up empty entries.
            if (dose.m_128451_(ANALGESIC) <= 0) tag.m_128473_(key);
            else tag.m_128365_(key, dose);
        }
        int restorative = Math.max(0, tag.m_128451_(RESTORATIVE));
        if (restorative > 0) {
            restorative--;
            tag.m_128405_(RESTORATIVE, restorative);
            int pulse = Math.max(0, tag.m_128451_(RESTORATIVE_PULSE)) - 1;
            // A missing or zero pulse drops to -1 and fires at once. With 250 restorative ticks,
            // pulses fire on ticks 100 and 200, and the clock ends with 50 left on the pulse
            // counter. A pulse on the last tick sets the counter to 0 instead of rescheduling.
            if (pulse <= 0) {
                restorativePulse = true;
                pulse = restorative > 0 ? RESTORATIVE_PULSE_INTERVAL : 0;
            }
            tag.m_128405_(RESTORATIVE_PULSE, Math.max(0, pulse));
            changed = true;
        } else if (tag.m_128451_(RESTORATIVE_PULSE) != 0) {
            tag.m_128405_(RESTORATIVE_PULSE, 0);
            changed = true;
        }
        // Saving only on change avoids rewriting persistent data on idle ticks.
        if (changed) save(player, tag);
        return restorativePulse;
    }

    private static boolean tickDose(CompoundTag dose) {
        int ticks = Math.max(0, dose.m_128451_(ANALGESIC));
        if (ticks <= 0) return false;
        dose.m_128405_(ANALGESIC, ticks - 1);
        // When the last tick runs out, the relief and sprint entries are removed with it.
        if (ticks == 1) {
            dose.m_128473_(ANALGESIC_RELIEF);
            dose.m_128473_(ANALGESIC_SPRINT);
        }
        return true;
    }

    /** Clears every medical duration while preserving ordinary persistent data. */
    public static void reset(Player player) {
        player.getPersistentData().m_128473_(ROOT_KEY);
    }

    /** Copies the medical drug data from one player to another. */
    public static void copy(Player from, Player to) {
        CompoundTag root = from.getPersistentData();
        if (root.m_128425_(ROOT_KEY, 10)) {
            // The target gets a copy of the tag, not the source's own compound.
            to.getPersistentData().m_128365_(ROOT_KEY, root.m_128469_(ROOT_KEY).m_6426_());
        }
    }

    private static CompoundTag tag(Player player) {
        CompoundTag root = player.getPersistentData();
        // A missing key, or a non-compound value under it, is replaced by an empty compound before
        // SavedMedicalKeys.migrate runs.
        if (!root.m_128425_(ROOT_KEY, 10)) root.m_128365_(ROOT_KEY, new CompoundTag());
        return SavedMedicalKeys.migrate(root.m_128469_(ROOT_KEY));
    }

    private static void save(Player player, CompoundTag tag) {
        player.getPersistentData().m_128365_(ROOT_KEY, tag);
    }
}
