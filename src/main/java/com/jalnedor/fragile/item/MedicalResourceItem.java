/*
 * Single-resource variant of the quick-use item whose bar tracks MedicalTreatmentSystem's
 * remaining resource against the item's maximum. It applies m_41487_(1) to the properties before
 * construction. A maximum of zero or less yields false, 13 and 0x00FF00 from the three overrides.
 */
package com.jalnedor.fragile.item;

import com.jalnedor.fragile.medical.MedicalTreatmentSystem;

import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Reusable medical tool with a durability-style charge bar. */
public class MedicalResourceItem extends MedicalQuickUseItem {
    public MedicalResourceItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        int max = MedicalTreatmentSystem.maxMedicalResource(stack.m_41720_());
        // The 0.0001 margin lets a remainder that is full up to float rounding count as full, so
        // m_142522_ then returns false.
        return max > 0 && MedicalTreatmentSystem.medicalResourceRemaining(stack) + 0.0001F < max;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        int max = MedicalTreatmentSystem.maxMedicalResource(stack.m_41720_());
        if (max <= 0) {
            return 13;
        }
        float ratio = Mth.m_14036_(MedicalTreatmentSystem.medicalResourceRemaining(stack) / max, 0.0F, 1.0F);
        return Math.round(13.0F * ratio);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        int max = MedicalTreatmentSystem.maxMedicalResource(stack.m_41720_());
        if (max <= 0) {
            return 0x00FF00;
        }
        float ratio = Mth.m_14036_(MedicalTreatmentSystem.medicalResourceRemaining(stack) / max, 0.0F, 1.0F);
        return Mth.m_14169_(ratio / 3.0F, 1.0F, 1.0F);
    }
}
