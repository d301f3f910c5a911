/*
 * Adds DyeableLeatherItem to each of the three medical item bases (resource, quick-use, charged)
 * and leaves their behaviour as it is. Each subclass only forwards its properties.
 * MedicalDyeWashing picks up any ModItems entry that implements that interface.
 */
package com.jalnedor.fragile.item;

import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;

/** Dyeable medical item variants for consumables and rechargeable medical items. */
public final class DyeableMedicalItems {
    private DyeableMedicalItems() {}

    public static final class Resource extends MedicalResourceItem implements DyeableLeatherItem {
        public Resource(Properties properties) { super(properties); }
    }

    public static final class Quick extends MedicalQuickUseItem implements DyeableLeatherItem {
        public Quick(Properties properties) { super(properties); }
    }

    public static final class Charged extends MedicalChargeItem implements DyeableLeatherItem {
        public Charged(Properties properties) { super(properties); }
    }
}
