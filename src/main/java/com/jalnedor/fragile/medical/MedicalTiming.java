/*
 * Turns medical use phases into tick numbers within a use of duration ticks, going through
 * MedicalKitTiming.phase so the ticks follow its stretched middle window.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.item.MedicalQuickUseItem;

import net.minecraft.world.item.Item;

public final class MedicalTiming {
    private MedicalTiming() {
    }

    public static int healingStart(Item item, int duration, int variant) {
        // The start fraction matches the default window start in phase for each variant, so the
        // tick falls where that window begins.
        return Math.round(duration * MedicalKitTiming.phase(item, duration, variant, variant == 0 ? 0.59F : 0.52F));
    }

    public static int commitTick(Item item, int duration) {
        return commitTick(item, duration, 0);
    }

    public static int commitTick(Item item, int duration, int variant) {
        float fraction = 0.85F;
        if (item == ModItems.PAIN_RELIEF_TABLETS.get() || item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) {
            // Both tablet kinds scale against the ordinary tablets' base duration: at that length
            // the commit falls at 69% of the use, and longer uses push it toward the end.
            float ratio = (float) MedicalQuickUseItem.useDurationTicks(ModItems.PAIN_RELIEF_TABLETS.get()) / duration;
            fraction = 1.0F - 0.31F * ratio;
        } else if (MedicalTreatmentSystem.isResourceMedkit(item)) {
            fraction = MedicalKitTiming.phase(item, duration, variant, 0.80F);
        } else if (MedicalTreatmentSystem.isGlobalMedicine(item)) {
            fraction = MedicalKitTiming.phase(item, duration, 0, 0.73F);
        } else if (item == ModItems.SUTURE_TOOLKIT.get() || item == ModItems.SURGICAL_INSTRUMENT_CASE.get()) {
            fraction = 0.82F;
        }
        // For tourniquets and splints the chosen fraction is remapped through phase, so the
        // default 0.85 lands in their scaled finishing segment.
        if (MedicalKitTiming.tourniquet(item)
                || item == ModItems.WOODEN_SPLINT.get()
                || item == ModItems.REINFORCED_SPLINT.get()) {
            fraction = MedicalKitTiming.phase(item, duration, 0, fraction);
        }
        // The tick is rounded up and kept between 1 and duration; a zero duration still yields 1.
        return Math.max(1, Math.min(duration, (int) Math.ceil(duration * fraction)));
    }
}
