/*
 * Spreads the food and thirst cost of medical items over time and manages an aftereffect. schedule
 * appends a dose record to a list in the player's persistent data. tick must run once per tick to
 * deduct each dose's share and drop finished doses, while reset and copy clear the list or carry
 * it to another player. suppressNausea and vigorEnded remove or apply the f_19604_ effect
 * depending on MedicalDrugState.analgesicTicks.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;

public final class DrugMetabolism {
	// Each dose's food and water cost is paid off evenly over this many ticks.
	public static final int PAYMENT_TICKS = 80;
	public static final int AFTEREFFECT_TICKS = 120;
	private static final String KEY = "FragileDrugMetabolism";
	public record Cost(int food, int water) {}

	private DrugMetabolism() {}

	/**
	 * Unlisted items cost nothing, which makes schedule skip them.
	 */
	public static Cost cost(Item item) {
		if (item == ModItems.PAIN_RELIEF_TABLETS.get()) return new Cost(0, 4);
		if (item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) return new Cost(0, 6);
		if (item == ModItems.VIGOR_INJECTOR.get()) return new Cost(6, 4);
		if (item == ModItems.NUMBING_INJECTOR.get()) return new Cost(2, 3);
		if (item == ModItems.RESTORATIVE_INJECTOR.get()) return new Cost(3, 3);
		return new Cost(0, 0);
	}

	public static void schedule(Player player, Item item) {
		if (player.m_7500_() || player.m_5833_()) return;
		Cost cost = cost(item);
		if (cost.food() + cost.water() == 0) return;
		ListTag doses = player.getPersistentData().m_128437_(KEY, 10);
		CompoundTag dose = new CompoundTag();
		dose.m_128405_("Food", cost.food());
		dose.m_128405_("Water", cost.water());
		dose.m_128405_("Elapsed", 0);
		doses.add(dose);
		// The list is put back because m_128437_ may have handed out a new list rather than one
		// already stored under KEY.
		player.getPersistentData().m_128365_(KEY, doses);
	}

	public static void tick(Player player) {
		CompoundTag data = player.getPersistentData();
		if (!data.m_128441_(KEY)) return;
		ListTag doses = data.m_128437_(KEY, 10);
		ListTag remaining = new ListTag();
		for (int i = 0; i < doses.size(); i++) {
			CompoundTag dose = doses.m_128728_(i);
			// Elapsed is clamped to 0..PAYMENT_TICKS and Food and Water to 0..6, so out-of-range
			// stored values cannot overpay.
			int before = Math.max(0, Math.min(PAYMENT_TICKS, dose.m_128451_("Elapsed")));
			int after = before + 1;
			if (before >= PAYMENT_TICKS) continue;
			int foodTotal = Math.max(0, Math.min(6, dose.m_128451_("Food")));
			int waterTotal = Math.max(0, Math.min(6, dose.m_128451_("Water")));
			if (player.m_6084_() && !player.m_7500_() && !player.m_5833_()
					&& player.m_9236_().m_46791_() != Difficulty.PEACEFUL) {
				// Integer differences make the food payments sum exactly to foodTotal: with 6
				// food, the first point is taken when after reaches 14, since 6*14/80 is 1. Water
				// instead drains as a float, 4/80 = 0.05 per tick.
				int foodPayment = foodTotal * after / PAYMENT_TICKS - foodTotal * before / PAYMENT_TICKS;
				FoodData food = player.m_36324_();
				food.m_38705_(Math.max(0, food.m_38702_() - foodPayment));
				food.m_38717_(Math.min(food.m_38722_(), food.m_38702_()));
				ThirstState.set(player, ThirstState.get(player) - waterTotal / (float)PAYMENT_TICKS);
			}
			// Elapsed advances even when the guard above fails, so ticks where it fails are
			// skipped, not deferred.
			dose.m_128405_("Elapsed", after);
			if (after < PAYMENT_TICKS) remaining.add(dose);
		}
		if (remaining.isEmpty()) data.m_128473_(KEY);
		else data.m_128365_(KEY, remaining);
	}

	public static void suppressNausea(Player player) {
		if (MedicalDrugState.analgesicTicks(player) > 0) player.m_21195_(MobEffects.f_19604_);
	}

	public static void vigorEnded(Player player, int before, int after) {
		if (before > 0 && after == 0 && MedicalDrugState.analgesicTicks(player) <= 0
				&& player.m_6084_() && !player.m_7500_() && !player.m_5833_()) {
			// Applied for AFTEREFFECT_TICKS at amplifier 0, not ambient, with particles shown,
			// only on the call where the count drops from positive to zero.
			player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, AFTEREFFECT_TICKS, 0, false, true));
		}
	}

	public static void reset(Player player) { player.getPersistentData().m_128473_(KEY); }
	public static void copy(Player from, Player to) {
		reset(to);
		if (from.getPersistentData().m_128441_(KEY)) to.getPersistentData().m_128365_(KEY, from.getPersistentData().m_128437_(KEY, 10).m_6426_());
	}
}
