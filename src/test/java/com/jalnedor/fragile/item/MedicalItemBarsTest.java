/*
 * Checks the bars that multi-use medical items show and the cauldron wash for dyed items. use puts
 * a stack in hotbar slot 0, selects it, starts using it and ticks the server for that item's own
 * duration from MedicalQuickUseItem, so the use runs to its end. Each bar check reads three item
 * calls, the ones the comments describe as visible, width out of 13 and colour, and compares the
 * colour against the same Mth formula fed with the fraction left.
 */
package com.jalnedor.fragile.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.MedicalTreatmentSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class MedicalItemBarsTest {
    private static void use(ServerPlayer player, ItemStack stack) {
        player.m_150109_().m_6836_(0, stack);
        player.m_150109_().f_35977_ = 0;
        player.useItem(InteractionHand.MAIN_HAND);
        // Counts down from the use duration, so exactly that many ticks run, and a duration of 0
        // runs none.
        for (int i = MedicalQuickUseItem.useDurationTicks(stack.m_41720_()); i > 0; i--) TestHost.server().tickServer();
    }

    @Test
    void chargeAndResourceBarsFallWithUse() {
        ServerPlayer player = TestHost.login("BarReader");
        // A fresh clotting set shows no bar; two charges of three left show 9 of 13, yellow-green.
        ItemStack clotting = new ItemStack(ModItems.CLOTTING_APPLICATOR_SET.get());
        Item item = clotting.m_41720_();
        assertFalse(item.m_142522_(clotting));
        // A heavy bleed on the right leg gives the applicator something to treat.
        BodyInjuryState.setBleeding(player, BodyPart.RIGHT_LEG, BleedingState.HEAVY_BLEED);
        use(player, clotting);
        assertTrue(item.m_142522_(clotting));
        // Two of three charges: 13 × 2/3 ≈ 8.67, which the bar shows as 9.
        assertEquals(9, item.m_142158_(clotting));
        // Hue 2/9 is the fraction left, 2/3, divided by 3, the same form that the kit's colour
        // check uses.
        assertEquals(Mth.m_14169_(2.0F / 9.0F, 1.0F, 1.0F), item.m_142159_(clotting));

        // A kit heals HP and its resource bar falls: 30 of 100 spent leaves 9 of 13.
        BodyInjuryState.reset(player);
        BodyHealth.reset(player);
        ItemStack kit = new ItemStack(ModItems.COPPER_MEDICAL_CASE.get());
        Item copper = kit.m_41720_();
        assertFalse(copper.m_142522_(kit));
        BodyHealth.set(player, BodyPart.ABDOMEN, 2.0F);
        use(player, kit);
        // The abdomen goes from 2 to 5, healing 3 HP, while 30 of 100 resource is spent.
        assertEquals(5.0F, BodyHealth.get(player, BodyPart.ABDOMEN), 1.0E-3F);
        assertTrue(copper.m_142522_(kit));
        // 70/100 × 13 = 9.1, which shows as 9.
        assertEquals(9, copper.m_142158_(kit));
        float left = MedicalTreatmentSystem.medicalResourceRemaining(kit);
        assertEquals(70.0F, left, 0.01F);
        // Hue 0.7/3 ≈ 0.233, from the resource fraction left.
        assertEquals(Mth.m_14169_(left / 100.0F / 3.0F, 1.0F, 1.0F), copper.m_142159_(kit));
        // Single-charge items never show a bar.
        ItemStack gauze = new ItemStack(ModItems.GAUZE_BANDAGE.get());
        assertFalse(gauze.m_41720_().m_142522_(gauze));
    }

    @Test
    void aWaterCauldronWashesTheDyeOffDyeableMedicalItems() {
        ServerPlayer player = TestHost.login("Washer");
        ServerLevel level = player.m_284548_();
        BlockPos pos = new BlockPos(3, 64, 3);
        // A full cauldron at level 3, placed at a fixed position in the player's level.
        BlockState full = Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3);
        level.m_46597_(pos, full);
        ItemStack pouch = new ItemStack(ModItems.FIELD_MEDICAL_POUCH.get());
        ((DyeableLeatherItem) pouch.m_41720_()).m_41115_(pouch, 0x3355AA);
        player.m_150109_().m_6836_(0, pouch);
        player.m_150109_().f_35977_ = 0;
        // Looks up the cauldron's interaction for the pouch item and runs it, expecting CONSUME,
        // the dye removed and one level used, from 3 down to 2.
        assertEquals(InteractionResult.CONSUME, CauldronInteraction.f_175607_.get(pouch.m_41720_())
                .m_175710_(full, level, pos, player, InteractionHand.MAIN_HAND, pouch));
        assertFalse(((DyeableLeatherItem) pouch.m_41720_()).m_41113_(pouch));
        assertEquals(2, level.m_8055_(pos).m_61143_(LayeredCauldronBlock.f_153514_));
        // Items that take no dye are left to the cauldron's other uses.
        ItemStack copper = new ItemStack(ModItems.COPPER_MEDICAL_CASE.get());
        // The copper case, which takes no dye, gets PASS from the same lookup.
        assertEquals(InteractionResult.PASS, CauldronInteraction.f_175607_.get(copper.m_41720_())
                .m_175710_(full, level, pos, player, InteractionHand.MAIN_HAND, copper));
    }
}
