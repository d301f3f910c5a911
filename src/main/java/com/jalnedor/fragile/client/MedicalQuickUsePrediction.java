/*
 * Decides on the client whether using a medical item would currently do anything, reading the
 * cached body HP and injury state instead of asking the server. Painkillers and injectors are
 * always usable. Resource kits need enough resource for some treatment they offer and a matching
 * condition on some part. Every other item is matched to the conditions it treats. Each helper
 * scans all body parts and is true if any part qualifies.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.MedicalTreatmentSystem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Predictive quick-use readiness using the already-synchronized body state. */
public final class MedicalQuickUsePrediction {
    /**
     * Tolerance for float comparisons, so resource or HP rounding just below a threshold still
     * counts.
     */
    private static final float EPS = 0.0001F;

    private MedicalQuickUsePrediction() {}

    public static boolean canQuickUse(ItemStack stack) {
        if (!MedicalTreatmentSystem.isMedicalItem(stack)) return false;
        Item item = stack.m_41720_();
        if (isGlobalMedicine(item)) return true;
        if (MedicalTreatmentSystem.isResourceMedkit(item)) {
            float remaining = MedicalTreatmentSystem.medicalResourceRemaining(stack);
            // An empty kit treats nothing.
            if (remaining <= EPS) return false;
            int heavy = MedicalTreatmentSystem.heavyBleedResourceCost(item);
            // Bleed and fracture treatments need the full cost available; any one satisfied
            // treatment is enough.
            if (heavy > 0 && remaining + EPS >= heavy && hasBleed(BleedingState.HEAVY_BLEED)) return true;
            int light = MedicalTreatmentSystem.lightBleedResourceCost(item);
            if (light > 0 && remaining + EPS >= light && hasBleed(BleedingState.LIGHT_BLEED)) return true;
            // Healing has no cost threshold here: any resource above EPS qualifies.
            if (MedicalTreatmentSystem.maxHealResourcePerUse(item) > 0 && hasHealableHp()) return true;
            int fracture = MedicalTreatmentSystem.fractureResourceCost(item);
            return fracture > 0 && remaining + EPS >= fracture && hasFracture();
        }
        if (item == ModItems.GAUZE_BANDAGE.get()) return hasBleed(BleedingState.LIGHT_BLEED);
        if (item == ModItems.WOUND_DRESSING.get()) return hasBleed(BleedingState.LIGHT_BLEED) || hasHealableHp();
        if (item == ModItems.CLOTH_TOURNIQUET.get() || item == ModItems.RATCHET_TOURNIQUET.get() || item == ModItems.CLOTTING_APPLICATOR_SET.get()) return hasBleed(BleedingState.HEAVY_BLEED);
        if (item == ModItems.WOODEN_SPLINT.get() || item == ModItems.REINFORCED_SPLINT.get()) return hasFracture();
        // Because && binds tighter than ||, only the instrument case also accepts a fracture.
        if (item == ModItems.SUTURE_TOOLKIT.get() || item == ModItems.SURGICAL_INSTRUMENT_CASE.get())
            return hasSurgeryTarget() || item == ModItems.SURGICAL_INSTRUMENT_CASE.get() && hasFracture();
        return false;
    }

    private static boolean isGlobalMedicine(Item item) {
        return item == ModItems.PAIN_RELIEF_TABLETS.get()
                || item == ModItems.CONCENTRATED_PAIN_RELIEF.get()
                || item == ModItems.NUMBING_INJECTOR.get()
                || item == ModItems.VIGOR_INJECTOR.get()
                || item == ModItems.RESTORATIVE_INJECTOR.get();
    }

    private static boolean hasBleed(BleedingState state) {
        for (BodyPart part : BodyPart.values()) if (ClientInjuryCache.bleeding(part) == state) return true;
        return false;
    }

    private static boolean hasFracture() {
        for (BodyPart part : BodyPart.values()) if (ClientInjuryCache.fractured(part)) return true;
        return false;
    }

    private static boolean hasHealableHp() {
        for (BodyPart part : BodyPart.values()) {
            float hp = ClientBodyHealthCache.get(part), max = ClientBodyHealthCache.getMax(part);
            // Parts at zero HP are excluded, since only parts above zero and below their maximum
            // count as healable.
            if (hp > EPS && hp + EPS < max) return true;
        }
        return false;
    }

    private static boolean hasSurgeryTarget() {
        for (BodyPart part : BodyPart.values())
            if (part.isSurgicallyRepairable() && !(ClientBodyHealthCache.get(part) > EPS)) return true;
        return false;
    }
}
