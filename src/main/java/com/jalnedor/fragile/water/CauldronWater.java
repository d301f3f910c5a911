/*
 * Tracks whether each cauldron's water is clean by wrapping six cauldron interactions and updating
 * CauldronWaterData after each one. Before an extraction it puts the cauldron's prior quality into
 * FILL_QUALITY so markFilled, called while the original interaction fills the item, can tag that
 * item.
 */
package com.jalnedor.fragile.water;

import java.util.Map;

import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

public final class CauldronWater {
    // 바닐라 물통 chemistry를 그대로 두고, "투입된 물의 품질"만 가마솥 상태에 더해 비교한다.
    // 순수 물은 이전 가마솥 품질을 그대로 유지하며, 깨끗한 물로 바꾸려면 비어 있는 가마솥에서 시작해야 한다.
    public static final ThreadLocal<Boolean> FILL_QUALITY = new ThreadLocal<>();

    private CauldronWater() {}

    /** Called by the filled-result mixin: a bottle or bucket filled from a cauldron takes its water's quality. */
    public static void markFilled(ItemStack filled) { Boolean clean = FILL_QUALITY.get(); if (clean != null) WaterQuality.mark(filled, clean); }

    public static void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // Items f_42447_ and f_42589_ count as poured water in wrap, while f_42590_ and
            // f_42446_ count as extraction, so the second map gets both kinds and the first gets
            // only pouring.
            wrap(CauldronInteraction.f_175606_, Items.f_42589_);
            wrap(CauldronInteraction.f_175606_, Items.f_42447_);
            wrap(CauldronInteraction.f_175607_, Items.f_42589_);
            wrap(CauldronInteraction.f_175607_, Items.f_42447_);
            wrap(CauldronInteraction.f_175607_, Items.f_42590_);
            wrap(CauldronInteraction.f_175607_, Items.f_42446_);
        });
    }

    private static int amount(BlockState state) {
        // Any block other than f_152476_ counts as level 0, so a cauldron that turned into another
        // block reads as empty.
        return state.m_60713_(Blocks.f_152476_) ? state.m_61143_(LayeredCauldronBlock.f_153514_) : 0;
    }

    private static void wrap(Map<Item, CauldronInteraction> map, Item item) {
        CauldronInteraction original = map.get(item);
        map.put(item, (state, level, pos, player, hand, stack) -> {
            if (level instanceof ServerLevel server) {
                var data = CauldronWaterData.get(server);
                int before = amount(state);
                // The before > 0 test ignores a stale clean flag left at an empty cauldron's
                // position.
                boolean wasClean = before > 0 && data.clean(pos);
                boolean pouredWater = stack.m_150930_(Items.f_42447_)
                        || stack.m_150930_(Items.f_42589_) && PotionUtils.m_43579_(stack) == Potions.f_43599_;
                // Filled buckets/bottles carry their quality tag, so insertion checks the payload, not only
                // the item type.
                boolean pouredClean = WaterQuality.clean(stack)
                        && (stack.m_150930_(Items.f_42447_) || WaterQuality.isWater(stack));
                boolean extracted = stack.m_150930_(Items.f_42590_) || stack.m_150930_(Items.f_42446_);
                // The prior value is saved so a nested interaction on the same thread restores the
                // outer one instead of wiping it.
                Boolean previous = FILL_QUALITY.get();
                if (extracted) FILL_QUALITY.set(wasClean);
                try {
                    InteractionResult result = original.m_175710_(state, level, pos, player, hand, stack);
                    if (result.m_19077_()) {
                        // The level is read again because the original interaction may have
                        // changed the block; an emptied cauldron loses its flag so the next fill
                        // starts fresh, and an extraction that leaves water keeps its flag.
                        int after = amount(level.m_8055_(pos));
                        if (after == 0) data.set(pos, false);
                        else if (pouredWater) data.set(pos, CauldronWaterData.mixed(before == 0, wasClean, pouredClean));
                    }
                    return result;
                } finally {
                    // Runs even when the original interaction throws, so no quality value lingers
                    // on the thread.
                    if (previous == null) FILL_QUALITY.remove();
                    else FILL_QUALITY.set(previous);
                }
            }
            return original.m_175710_(state, level, pos, player, hand, stack);
        });
    }
}
