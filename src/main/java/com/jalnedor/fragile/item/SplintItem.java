/*
 * Plain item type that only forwards its properties to Item.
 */
package com.jalnedor.fragile.item;

import net.minecraft.world.item.Item;

public class SplintItem extends Item {
    public SplintItem(Properties properties) { super(properties); }
}
