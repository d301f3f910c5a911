// Stand-in for Minecraft 1.20.1's CauldronInteraction: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.core.cauldron;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * What using an item on a cauldron does, per cauldron kind and item. Unlisted items pass. The
 * water interactions change the block in the level and the player's hand as vanilla does (no
 * sounds, stats or game events).
 */
public interface CauldronInteraction
{
    // DYED_ITEM: washes the dye off a dyeable item, one level of water used
    CauldronInteraction f_175615_ = (state, level, pos, player, hand, stack) -> {
        if (!(stack.m_41720_() instanceof DyeableLeatherItem dyeable) || !dyeable.m_41113_(stack)) return InteractionResult.PASS;
        if (!level.f_46443_) {
            dyeable.m_41123_(stack);
            LayeredCauldronBlock.m_153559_(state, level, pos);
        }
        return sided(level);
    };

    // EMPTY: interactions of the empty cauldron
    Map<Item, CauldronInteraction> f_175606_ = emptyInteractions();

    // WATER: interactions of the water cauldron
    Map<Item, CauldronInteraction> f_175607_ = waterInteractions();

    // interact
    InteractionResult m_175710_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, ItemStack stack);

    private static Map<Item, CauldronInteraction> newInteractionMap()
    {
        return new HashMap<>()
        {
            @Override
            public CauldronInteraction get(Object key)
            {
                CauldronInteraction found = super.get(key);
                return found != null ? found : (state, level, pos, player, hand, stack) -> InteractionResult.PASS;
            }
        };
    }

    private static Map<Item, CauldronInteraction> emptyInteractions()
    {
        Map<Item, CauldronInteraction> map = newInteractionMap();
        // The game's empty cauldron also takes lava and powder snow buckets. In this stub those
        // items fall to the default and pass.
        map.put(Items.f_42447_, CauldronInteraction::fillWater);
        map.put(Items.f_42589_, (state, level, pos, player, hand, stack) -> {
            if (PotionUtils.m_43579_(stack) != Potions.f_43599_) return InteractionResult.PASS;
            if (!level.f_46443_) {
                setItemInHand(player, hand, ItemUtils.m_41817_(stack, player, new ItemStack(Items.f_42590_)));
                level.m_46597_(pos, Blocks.f_152476_.m_49966_());
            }
            return sided(level);
        });
        return map;
    }

    private static Map<Item, CauldronInteraction> waterInteractions()
    {
        Map<Item, CauldronInteraction> map = newInteractionMap();
        // The game's water cauldron also takes lava and powder snow buckets, and washes dyed
        // leather armour, banners and shulker boxes. None of these are mapped here, and f_175615_
        // is not entered for any item, so in this stub those items pass.
        map.put(Items.f_42447_, CauldronInteraction::fillWater);
        map.put(Items.f_42446_, (state, level, pos, player, hand, stack) -> fillBucket(state, level, pos, player, hand, stack,
                new ItemStack(Items.f_42447_), s -> s.m_61143_(LayeredCauldronBlock.f_153514_) == 3));
        map.put(Items.f_42590_, (state, level, pos, player, hand, stack) -> {
            if (!level.f_46443_) {
                setItemInHand(player, hand, ItemUtils.m_41817_(stack, player, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_)));
                LayeredCauldronBlock.m_153559_(state, level, pos);
            }
            return sided(level);
        });
        map.put(Items.f_42589_, (state, level, pos, player, hand, stack) -> {
            if (state.m_61143_(LayeredCauldronBlock.f_153514_) == 3 || PotionUtils.m_43579_(stack) != Potions.f_43599_) return InteractionResult.PASS;
            if (!level.f_46443_) {
                setItemInHand(player, hand, ItemUtils.m_41817_(stack, player, new ItemStack(Items.f_42590_)));
                level.m_46597_(pos, state.m_61124_(LayeredCauldronBlock.f_153514_, state.m_61143_(LayeredCauldronBlock.f_153514_) + 1));
            }
            return sided(level);
        });
        return map;
    }

    // FILL_WATER: a water bucket fills the cauldron to level 3
    private static InteractionResult fillWater(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, ItemStack stack)
    {
        if (!level.f_46443_) {
            setItemInHand(player, hand, ItemUtils.m_41817_(stack, player, new ItemStack(Items.f_42446_)));
            level.m_46597_(pos, Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3));
        }
        return sided(level);
    }

    // fillBucket: a full cauldron fills the held container and is left empty
    private static InteractionResult fillBucket(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                                ItemStack empty, ItemStack filled, Predicate<BlockState> full)
    {
        if (!full.test(state)) return InteractionResult.PASS;
        if (!level.f_46443_) {
            setItemInHand(player, hand, ItemUtils.m_41817_(empty, player, filled));
            level.m_46597_(pos, Blocks.f_50256_.m_49966_());
        }
        return sided(level);
    }

    private static InteractionResult sided(Level level)
    {
        return level.f_46443_ ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    private static void setItemInHand(Player player, InteractionHand hand, ItemStack stack)
    {
        Inventory inventory = player.m_150109_();
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : 40, stack);
    }
}
