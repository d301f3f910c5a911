package com.jalnedor.fragile.medical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class InjuryRulesTest {
    private static final ArmorMaterial IRON = new ArmorMaterial() {
        public int m_7366_(ArmorItem.Type type) { return type == ArmorItem.Type.CHESTPLATE ? 6 : type == ArmorItem.Type.LEGGINGS ? 5 : 2; }
        public float m_6651_() { return 0.0F; }
    };

    @Test
    void localizedArmorCountsOnlyThePieceOverTheHitPart() {
        ServerPlayer player = TestHost.loginAt("Armored", 500.5D);
        // An iron helmet alone: the player's armour is 2, the helmet protects the head like a full set (15).
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(new ArmorItem(IRON, ArmorItem.Type.HELMET, new Item.Properties())));
        player.m_21051_(Attributes.f_22284_).m_22100_(2.0D);
        DamageSource bite = player.m_269291_().source(DamageTypes.f_268566_, TestHost.mob("zombie", 500.5D, 0.0D, 1.3D, 180.0F));
        // 10 against 15 armour leaves 6; the raw amount that 2 armour turns into 6 is 6/0.984.
        assertEquals(6.0F / 0.984F, LocalizedArmor.adjustIncomingDamage(player, bite, 10.0F, ArmorRegion.HELMET), 1.0E-3F);
        // The bare chest gets no armour: the raw amount that 2 armour turns into 10.
        assertEquals(10.0F / 0.984F, LocalizedArmor.adjustIncomingDamage(player, bite, 10.0F, ArmorRegion.CHESTPLATE), 1.0E-3F);
        assertEquals(10.0F, LocalizedArmor.adjustIncomingDamage(player, player.m_269291_().source(DamageTypes.f_268671_), 10.0F,
                ArmorRegion.HELMET));
        player.m_21051_(Attributes.f_22284_).m_22100_(0.0D);
    }

    @Test
    void overflowSpreadsFromLimbsAndAbdomenButNotFromVitals() {
        ServerPlayer player = TestHost.loginAt("Spread", 505.5D);
        BodyDamageSystem.DamageResult arm = BodyDamageSystem.apply(player, BodyPart.LEFT_ARM, 8.0F);
        assertEquals(2.0F, arm.overflowDamage(), 1.0E-4F);
        assertEquals(2.0F, arm.spreadApplied(), 1.0E-4F);
        assertFalse(arm.lethal());
        // The spread goes by max HP to every other living part: the chest takes 8/36 of it.
        assertEquals(BodyPart.CHEST.maxHealth() - 2.0F * 8.0F / 36.0F, BodyHealth.get(player, BodyPart.CHEST), 1.0E-4F);

        BodyHealth.reset(player);
        BodyDamageSystem.DamageResult abdomen = BodyDamageSystem.apply(player, BodyPart.ABDOMEN, 8.0F);
        assertEquals(3.0F, abdomen.spreadPool(), 1.0E-4F);
        assertEquals(3.0F, abdomen.spreadApplied(), 1.0E-4F);

        // The head does not pass its overflow on, and its blackout is lethal.
        BodyHealth.reset(player);
        BodyDamageSystem.DamageResult head = BodyDamageSystem.apply(player, BodyPart.HEAD, 10.0F);
        assertTrue(head.lethal());
        assertEquals(0.0F, head.spreadApplied());
        assertEquals(BodyHealth.totalMax(player) - BodyPart.HEAD.maxHealth(), BodyHealth.totalCurrent(player), 1.0E-4F);
        // Spread into a dead head is lethal too.
        assertTrue(BodyDamageSystem.apply(player, BodyPart.RIGHT_LEG, 7.0F).lethal());
    }

    @Test
    void bleedingAndFractureChancesFollowTheirBands() {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Rolled", 510.5D);
        DamageSource bite = player.m_269291_().source(DamageTypes.f_268566_, TestHost.mob("zombie", 510.5D, 0.0D, 1.3D, 180.0F));
        FragileDamageRouter.Route melee = FragileDamageRouter.classify(bite);
        // Zombie bite: cutting (bleed x1.15, heavy x1.2) with the zombie's bleed factor 1.2.
        float factor = 1.2F;
        BleedingResolver.Resolution low = BleedingResolver.resolveAndApply(player, BodyPart.LEFT_ARM, bite, 1.2F, 1.2F, melee);
        assertEquals(0.2F * 1.15F * factor, low.anyBleedChance(), 1.0E-5F);
        assertEquals(0.0F, low.heavyUpgradeChance());
        BleedingResolver.Resolution half = BleedingResolver.resolveAndApply(player, BodyPart.HEAD, bite, 2.0F, 2.0F, melee);
        assertEquals(0.5F * 1.15F * factor * 1.1F, half.anyBleedChance(), 1.0E-5F);
        assertEquals(0.20F * 1.2F * factor * 1.1F, half.heavyUpgradeChance(), 1.0E-5F);
        BleedingResolver.Resolution full = BleedingResolver.resolveAndApply(player, BodyPart.CHEST, bite, 8.0F, 8.0F, melee);
        assertEquals(0.95F, full.anyBleedChance());
        assertEquals(0.95F, full.heavyUpgradeChance());
        // Starvation is systemic: no roll.
        DamageSource starve = player.m_269291_().m_269064_();
        BleedingResolver.Resolution none = BleedingResolver.resolveAndApply(player, BodyPart.LEFT_LEG, starve, 3.0F, 3.0F,
                FragileDamageRouter.classify(starve));
        assertEquals(0.0F, none.anyBleedChance());
        assertFalse(none.changed());

        // Fractures: only limbs; a cutting bite is weak (x0.4, zombie x0.75); falls are blunt (x1.5) and
        // raise it again (x1.5); blunt trauma of the part's full HP always breaks it.
        BodyInjuryState.reset(player);
        DamageSource fall = player.m_269291_().source(DamageTypes.f_268671_);
        FragileDamageRouter.Route falling = FragileDamageRouter.classify(fall);
        assertEquals(0.0F, FractureResolver.resolveAndApply(player, BodyPart.HEAD, fall, 9.0F, 9.0F, falling).chance());
        assertEquals(0.0F, FractureResolver.resolveAndApply(player, BodyPart.LEFT_LEG, fall, 1.0F, 1.0F, falling).chance());
        assertEquals(0.15F * 0.4F * 0.75F, FractureResolver.resolveAndApply(player, BodyPart.LEFT_ARM, bite, 3.0F, 3.0F, melee).chance(), 1.0E-5F);
        assertEquals(0.05F * 1.5F * 1.5F, FractureResolver.resolveAndApply(player, BodyPart.RIGHT_ARM, fall, 2.0F, 2.0F, falling).chance(), 1.0E-5F);
        FractureResolver.Resolution broken = FractureResolver.resolveAndApply(player, BodyPart.RIGHT_LEG, fall, 6.0F, 6.0F, falling);
        assertTrue(broken.applied() && BodyInjuryState.fractured(player, BodyPart.RIGHT_LEG));
        assertFalse(FractureResolver.resolveAndApply(player, BodyPart.RIGHT_LEG, fall, 6.0F, 6.0F, falling).applied());
    }
}
