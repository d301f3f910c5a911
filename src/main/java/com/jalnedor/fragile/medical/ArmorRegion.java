package com.jalnedor.fragile.medical;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * The armor piece that covers a body volume. Arms share the chestplate and feet have their own
 * boots region, so one BodyPart can map to two regions.
 */
public enum ArmorRegion {
    HELMET(EquipmentSlot.HEAD),
    CHESTPLATE(EquipmentSlot.CHEST),
    LEGGINGS(EquipmentSlot.LEGS),
    BOOTS(EquipmentSlot.FEET);

    private final EquipmentSlot slot;

    ArmorRegion(EquipmentSlot slot) {
        this.slot = slot;
    }

    public EquipmentSlot slot() {
        return slot;
    }
}
