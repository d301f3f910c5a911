/*
 * Maps each medical item to its effect duration, pain relief and a sprint flag, with durations
 * passed through FragileConfig.drugTicks; items it does not know yield null.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.config.FragileConfig;

import net.minecraft.world.item.Item;

/** Effect durations and relief of medical consumables. */
public final class DrugProfiles {
	private DrugProfiles() {}

	/**
	 * Relief comes from config for both pain relief items and the numbing injector but is fixed at
	 * 0.90 and 0.50 for the vigor and restorative injectors; sprint is true only for the three
	 * injectors.
	 */
	public record Profile(int ticks, float relief, boolean sprint) {}

	public static Profile profile(Item item) {
		if (item == ModItems.PAIN_RELIEF_TABLETS.get()) {
			return new Profile(FragileConfig.drugTicks(2400),
					FragileConfig.BASIC_RELIEF_RELIEF.get().floatValue(), false);
		}
		if (item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) {
			return new Profile(FragileConfig.drugTicks(6000),
					FragileConfig.CONCENTRATED_RELIEF_RELIEF.get().floatValue(), false);
		}
		if (item == ModItems.NUMBING_INJECTOR.get()) {
			return new Profile(FragileConfig.drugTicks(4800), FragileConfig.NUMBING_RELIEF.get().floatValue(), true);
		}
		if (item == ModItems.VIGOR_INJECTOR.get()) {
			return new Profile(FragileConfig.drugTicks(1200), 0.90F, true);
		}
		if (item == ModItems.RESTORATIVE_INJECTOR.get()) {
			return new Profile(FragileConfig.drugTicks(3600), 0.50F, true);
		}
		return null;
	}
}
