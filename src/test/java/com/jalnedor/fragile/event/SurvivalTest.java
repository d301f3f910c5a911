/*
 * Checks that survival mechanics act on per-part body HP: healing and regeneration, the max-health
 * attribute, sleep, a revival item and limb penalties to speed, attacks and breaking. Damage and
 * injuries are set up through the fragile commands that TestHost runs, and ticks then advances the
 * server so that per-tick updates apply before any value is read. Each test logs in its own
 * player, and several tests put back Normal difficulty, the max-health base or the drug state
 * before they finish.
 */
package com.jalnedor.fragile.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.InjuryStatusEffects;
import com.jalnedor.fragile.medical.MedicalDrugState;
import com.jalnedor.fragile.medical.MedicalTreatmentSystem;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class SurvivalTest {
    /**
     * Advances the server count times; attribute and effect changes are checked only after at
     * least one tick.
     */
    private static void ticks(int count) {
        for (int i = 0; i < count; i++) TestHost.server().tickServer();
    }

    @Test
    void healingAndNaturalRegenerationGoToTheBody() throws CommandSyntaxException {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Healer", 200.5D);
        TestHost.run(player, "fragile damage chest 4");
        TestHost.run(player, "fragile damage right_arm 6");
        float total = BodyHealth.totalCurrent(player);

        // One point of vanilla healing becomes 42/20 body HP on the living parts; a part at zero stays.
        player.m_5634_(1.0F);
        assertEquals(total + 2.1F, BodyHealth.totalCurrent(player), 1.0E-3F);
        assertEquals(0.0F, BodyHealth.get(player, BodyPart.RIGHT_ARM));
        // The player's own health value reads 20 both before and after the healing.
        assertEquals(20.0F, player.m_21223_());

        // No natural regeneration on Normal; on Easy it heals.
        total = BodyHealth.totalCurrent(player);
        // On Normal, 300 ticks must leave the total unchanged.
        ticks(300);
        assertEquals(total, BodyHealth.totalCurrent(player), 1.0E-4F);
        TestHost.server().setDifficulty(Difficulty.EASY);
        // With the naturalRegeneration rule off, the status shows food regeneration blocked on Easy.
        GameRules.BooleanValue rule = player.m_9236_().m_46469_().m_46170_(GameRules.f_46139_);
        rule.set(false);
        assertTrue(TestHost.run(player, "fragile debug status").get(2).contains("Food regeneration: §cBlocked"));
        rule.set(true);
        assertTrue(TestHost.run(player, "fragile debug status").get(2).contains("Food regeneration: §aAllowed"));
        // With the rule back on, 300 ticks on Easy must add more than 1 HP in total.
        ticks(300);
        assertTrue(BodyHealth.totalCurrent(player) > total + 1.0F);
        TestHost.server().setDifficulty(Difficulty.NORMAL);

        // A lower max health shrinks every part's max and clamps what is above it; vanilla health follows.
        player.m_21051_(Attributes.f_22276_).m_22100_(10.0D);
        ticks(1);
        assertEquals(10.0F, player.m_21223_());
        assertEquals(BodyPart.HEAD.maxHealth() / 2.0F, BodyHealth.get(player, BodyPart.HEAD));
        player.m_21051_(Attributes.f_22276_).m_22100_(20.0D);
        ticks(1);
        assertEquals(20.0F, player.m_21223_());
    }

    @Test
    void sleepIsRefusedWhileBleedingAndAFullSleepHeals() throws CommandSyntaxException {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Sleeper", 205.5D);
        BlockPos bed = new BlockPos(205, 0, 0);
        TestHost.run(player, "fragile injury add left_arm light_bleed");
        // A light bleed on one arm makes the bed attempt fail with OTHER_PROBLEM and a chat
        // message, and the player does not end up asleep.
        assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, player.m_7720_(bed));
        assertFalse(player.m_5803_());
        assertEquals("§cYou cannot sleep while bleeding.", player.messages.get(player.messages.size() - 1).getString());

        TestHost.run(player, "fragile injury clear");
        // The head drops to 2 and must still be 2 after the early wake.
        TestHost.run(player, "fragile damage head 2");
        // Woken early: no recovery.
        assertNull(player.m_7720_(bed));
        // A wake after 50 ticks must heal nothing and one after 101 ticks heals fully, so the
        // threshold lies above 50 and at most 101 ticks.
        ticks(50);
        player.m_6145_(false, true);
        assertEquals(2.0F, BodyHealth.get(player, BodyPart.HEAD));
        // A full sleep restores every part.
        assertNull(player.m_7720_(bed));
        ticks(101);
        player.m_6145_(false, true);
        assertEquals(BodyPart.HEAD.maxHealth(), BodyHealth.get(player, BodyPart.HEAD));
    }

    @Test
    void aTotemRevivesHeadAndChest() {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Saved", 210.5D);
        // The main-hand item is spent by the 9-point bite and the player survives it, as the
        // checks below require.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42747_));
        Entity zombie = TestHost.mob("zombie", 210.5D, 0.0D, 1.3D, 180.0F);
        player.m_6469_(player.m_269291_().source(DamageTypes.f_268566_, zombie), 9.0F);
        assertTrue(player.m_6084_());
        assertTrue(player.m_21205_().m_41619_());
        // The head is left at 1, and one tick later the player's own health reads 20.
        assertEquals(1.0F, BodyHealth.get(player, BodyPart.HEAD));
        ticks(1);
        assertEquals(20.0F, player.m_21223_());
    }

    @Test
    void impairedLimbsSlowTheBodyUntilTreated() throws CommandSyntaxException {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Limping", 215.5D);
        double speed = player.m_21133_(Attributes.f_22279_);
        double attackSpeed = player.m_21133_(Attributes.f_22283_);

        TestHost.run(player, "fragile injury add left_leg fracture");
        ticks(1);
        // One fractured leg gives 0.7 of base speed, and the legs effect appears.
        assertEquals(speed * 0.7D, player.m_21133_(Attributes.f_22279_), 1.0E-9D);
        assertNotNull(player.m_21124_(InjuryStatusEffects.LEGS.get()));
        // Two bad legs: half speed and no sprint.
        TestHost.run(player, "fragile damage right_leg 6");
        player.m_6858_(true);
        ticks(1);
        // Two impaired legs give 0.5 of base speed, and the sprint flag set just before has to be
        // cleared.
        assertEquals(speed * 0.5D, player.m_21133_(Attributes.f_22279_), 1.0E-9D);
        assertFalse(player.m_20142_());
        // Pain relief of one half halves the penalty.
        MedicalDrugState.applyAnalgesic(player, 200, 0.5F, false);
        ticks(1);
        assertEquals(speed * 0.75D, player.m_21133_(Attributes.f_22279_), 1.0E-9D);
        MedicalDrugState.reset(player);

        // A jump hurts both impaired legs: half a point each, the dead leg's half spreads over the body.
        player.jump();
        // The tolerance of 0.1 is around the left leg's max less 0.5.
        assertEquals(BodyPart.LEFT_LEG.maxHealth() - 0.5F, BodyHealth.get(player, BodyPart.LEFT_LEG), 0.1F);
        assertTrue(BodyHealth.get(player, BodyPart.HEAD) < BodyPart.HEAD.maxHealth());

        // A splint on the fractured leg and healing the other restore the speed and clear the effect.
        assertTrue(MedicalTreatmentSystem.apply(player, BodyPart.LEFT_LEG, new ItemStack(ModItems.WOODEN_SPLINT.get())).success());
        TestHost.run(player, "fragile reset");
        ticks(1);
        assertEquals(speed, player.m_21133_(Attributes.f_22279_), 1.0E-9D);
        assertNull(player.m_21124_(InjuryStatusEffects.LEGS.get()));
        float legs = BodyHealth.get(player, BodyPart.LEFT_LEG);
        player.jump();
        // With no leg impaired any more, a jump costs the left leg nothing.
        assertEquals(legs, BodyHealth.get(player, BodyPart.LEFT_LEG));

        // A broken arm: slower attacks and breaking, arm and mining effects; a battered head: dizziness.
        TestHost.run(player, "fragile injury add right_arm fracture");
        TestHost.run(player, "fragile damage head 2");
        ticks(1);
        // The arm fracture gives 0.9 of base attack speed, and a BreakSpeed event posted at 1.0
        // has to come back as 0.85.
        assertEquals(attackSpeed * 0.9D, player.m_21133_(Attributes.f_22283_), 1.0E-9D);
        PlayerEvent.BreakSpeed breaking = new PlayerEvent.BreakSpeed(player, null, 1.0F, Optional.empty());
        MinecraftForge.EVENT_BUS.post(breaking);
        assertEquals(0.85F, breaking.getNewSpeed(), 1.0E-6F);
        assertNotNull(player.m_21124_(InjuryStatusEffects.ARMS.get()));
        assertNotNull(player.m_21124_(InjuryStatusEffects.MINING.get()));
        assertNotNull(player.m_21124_(InjuryStatusEffects.HEAD.get()));
        TestHost.run(player, "fragile reset");
        ticks(1);
        assertEquals(attackSpeed, player.m_21133_(Attributes.f_22283_), 1.0E-9D);
        // After the reset, one tick restores attack speed and removes the head effect.
        assertNull(player.m_21124_(InjuryStatusEffects.HEAD.get()));
    }
}
