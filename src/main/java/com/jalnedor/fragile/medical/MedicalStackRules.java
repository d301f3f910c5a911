/*
 * Decides the maximum stack size of a medical item stack. Eight listed supply items stack to 4
 * while FreshMedicalIngredient.isUnused reports them unused, and everything else stacks to 1.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.crafting.FreshMedicalIngredient;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class MedicalStackRules {
    private MedicalStackRules() {
    }

    public static int maxStackSize(ItemStack stack) {
        Item item = stack.m_41720_();
        boolean unifiedSupply = item == ModItems.COMPRESSION_CLOTH.get()
                || item == ModItems.GAUZE_BANDAGE.get()
                || item == ModItems.WOUND_DRESSING.get()
                || item == ModItems.CLOTH_TOURNIQUET.get()
                || item == ModItems.RATCHET_TOURNIQUET.get()
                || item == ModItems.WOODEN_SPLINT.get()
                || item == ModItems.REINFORCED_SPLINT.get()
                || item == ModItems.CLOTTING_APPLICATOR_SET.get();
        // Both conditions must hold. A used gauze bandage gets 1, and so does an unused item
        // outside the list.
        return unifiedSupply && FreshMedicalIngredient.isUnused(stack) ? 4 : 1;
    }
}
