/*
 * Gives each medical item a reference use length in ticks. It then rescales animation phase
 * fractions so that a use longer than that reference spends its extra time inside one middle
 * window, while the lead-in and the finish keep their reference speed. phase does the remapping.
 * tourniquetTurns and wraps measure the stretched window and turn it into a repeat count, and
 * MedicalTiming reads phase to place its ticks.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.ModItems;

import net.minecraft.world.item.Item;

public final class MedicalKitTiming {
    private MedicalKitTiming() {
    }

    /**
     * Unlisted items give 0, which phase and wraps treat as having no reference, so their phases
     * stay unscaled.
     */
    public static int referenceTicks(Item item) {
        if (item == ModItems.COPPER_MEDICAL_CASE.get()) {
            return 50;
        }
        if (item == ModItems.FIELD_MEDICAL_POUCH.get() || item == ModItems.REINFORCED_POUCH.get()) {
            return 70;
        }
        if (item == ModItems.EXPEDITION_MEDICAL_BAG.get()) {
            return 110;
        }
        if (item == ModItems.CLOTH_TOURNIQUET.get()) {
            return 60;
        }
        if (item == ModItems.RATCHET_TOURNIQUET.get()) {
            return 40;
        }
        if (injector(item)) {
            return 30;
        }
        if (item == ModItems.WOODEN_SPLINT.get() || item == ModItems.REINFORCED_SPLINT.get()) {
            return 60;
        }
        return 0;
    }

    public static boolean tourniquet(Item item) {
        return item == ModItems.CLOTH_TOURNIQUET.get() || item == ModItems.RATCHET_TOURNIQUET.get();
    }

    // Number of turns that fit into the contact window between 30% and 70% of the use.
    public static int tourniquetTurns(Item item, int duration) {
        // Example: a cloth tourniquet (reference 60) over 120 ticks gives ratio 0.5, so the phases
        // become 0.15 and 0.85 and the contact is 84 ticks. 84 / 24 = 3.5, which rounds to 4
        // turns, while a 60-tick use gives exactly 1.
        float contact = (phase(item, duration, 0, 0.70F) - phase(item, duration, 0, 0.30F)) * duration;
        return Math.max(1, Math.round(contact / (0.40F * referenceTicks(item))));
    }

    public static boolean injector(Item item) {
        return item == ModItems.NUMBING_INJECTOR.get()
                || item == ModItems.VIGOR_INJECTOR.get()
                || item == ModItems.RESTORATIVE_INJECTOR.get();
    }

    public static float phase(Item item, int duration, int variant, float phase) {
        int reference = referenceTicks(item);
        if (reference == 0) {
            return phase;
        }
        // The ratio is capped at 1, so a use no longer than the reference gets phase back
        // unchanged; Math.max keeps a zero duration from dividing by zero.
        float ratio = Math.min(1.0F, (float) reference / Math.max(1, duration));
        float start = variant == 0 ? 0.59F : 0.52F;
        float end = variant == 0 ? 0.78F : 0.80F;
        if (tourniquet(item)) {
            start = 0.30F;
            end = 0.70F;
        } else if (injector(item)) {
            start = 0.50F;
            end = 0.73F;
        } else if (item == ModItems.WOODEN_SPLINT.get() || item == ModItems.REINFORCED_SPLINT.get()) {
            start = 0.36F;
            end = 0.80F;
        }
        // Example with reference 50, duration 100 and variant 0: 0.59 maps to 0.295 and 0.78 maps
        // to 0.89, so the middle window widens from 19% to about 60% of the use.
        if (phase <= start) {
            return phase * ratio;
        }
        if (phase >= end) {
            return 1.0F - (1.0F - phase) * ratio;
        }
        float low = start * ratio;
        float high = 1.0F - (1.0F - end) * ratio;
        return low + (high - low) * (phase - start) / (end - start);
    }

    public static int wraps(Item item, int duration) {
        int reference = referenceTicks(item);
        if (reference == 0) {
            return 1;
        }
        // Example: a 70-tick pouch over 140 ticks maps 0.52 and 0.80 to 0.26 and 0.9, a window of
        // 89.6 ticks; divided by 19.6 that rounds to 5 wraps.
        float window = (phase(item, duration, 1, 0.80F) - phase(item, duration, 1, 0.52F)) * duration;
        return Math.max(1, Math.round(window / (0.28F * reference)));
    }

    public static boolean surgery(Item item) {
        return item == ModItems.SUTURE_TOOLKIT.get()
                || item == ModItems.SURGICAL_INSTRUMENT_CASE.get();
    }
}
