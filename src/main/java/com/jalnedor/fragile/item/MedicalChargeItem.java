/*
 * Charged variant of the quick-use item whose bar reads MedicalTreatmentSystem's remaining charges
 * against the item's maximum. A maximum of one or less yields false, 13 and 0x00FF00 from the
 * three overrides.
 */
package com.jalnedor.fragile.item;

import com.jalnedor.fragile.medical.MedicalTreatmentSystem;

import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Medical tool with multiple charges and a charge bar. */
public class MedicalChargeItem extends MedicalQuickUseItem {
    public MedicalChargeItem(Properties properties) { super(properties); }

    @Override
    public boolean m_142522_(ItemStack stack) {
        int max = MedicalTreatmentSystem.maxCharges(stack.m_41720_());
        // True only while at least one charge is spent, so a full multi-charge item returns false.
        return max > 1 && MedicalTreatmentSystem.chargesRemaining(stack) < max;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        int max = MedicalTreatmentSystem.maxCharges(stack.m_41720_());
        if (max <= 1) return 13;
        float ratio = Mth.m_14036_((float) MedicalTreatmentSystem.chargesRemaining(stack) / max, 0.0F, 1.0F);
        // Example: 3 of 4 charges gives ratio 0.75 and round(9.75) = 10 out of 13.
        return Math.round(13.0F * ratio);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        int max = MedicalTreatmentSystem.maxCharges(stack.m_41720_());
        if (max <= 1) return 0x00FF00;
        float ratio = Mth.m_14036_((float) MedicalTreatmentSystem.chargesRemaining(stack) / max, 0.0F, 1.0F);
        // The first argument runs from 0 when empty to 1/3 when full, so 2 of 4 charges passes
        // 1/6.
        return Mth.m_14169_((ratio / 3.0F), 1.0F, 1.0F);
    }
}
