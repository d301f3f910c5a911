/*
 * Drives the body-part damage rules through a server from TestHost: each test logs in a player at
 * its own x coordinate, sets the difficulty, applies damage, falls or injuries, and then reads
 * each part's HP back through BodyHealth. The body and onlyLowered helpers take a snapshot of
 * every part's HP and then check that exactly the named parts dropped while every other part held
 * within 1e-4. BodyArrow resolves a body part along its flight segment and keeps that hit with the
 * player it belongs to. The lethal tests call DeathReportUi.accept(null) before the fatal damage
 * and then read the report from TestHost.deathReport().
 */
package com.jalnedor.fragile.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.client.ClientBodyHealthCache;
import com.jalnedor.fragile.client.DeathReportUi;
import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyHit;
import com.jalnedor.fragile.medical.BodyHitResolver;
import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.DamageRecord;
import com.jalnedor.fragile.medical.FragileArrowHitAccess;
import com.jalnedor.fragile.medical.VanillaEffectBridge;
import com.jalnedor.fragile.network.DeathReportPacket;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CombatTest {
    /**
     * An arrow as AbstractArrowMixin makes it (the stand-in applies no mixin): its entity search
     * resolves the body part on the path and stores the hit. A path that meets no body part falls
     * back to the vanilla box search, so the player's box is met and the impact event decides.
     */
    static final class BodyArrow extends AbstractArrow implements FragileArrowHitAccess {
        /**
         * The player that the stored hit belongs to; the peek and consume methods compare against
         * it by reference.
         */
        private Player target;
        /**
         * The last body hit found by the entity search; it is null until a hit is found and again
         * after fragile$clearBodyHit.
         */
        private BodyHit hit;

        BodyArrow(Entity owner, Vec3 from, Vec3 motion) {
            super(TestHost.entityType("arrow"), owner.m_9236_());
            m_5602_(owner);
            m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
            m_20256_(motion);
        }

        @Override
        protected EntityHitResult m_6351_(Vec3 start, Vec3 end) {
            // Searches the segment from start to end for the nearest player with a body part on
            // it, passing this::m_5603_ through; if nothing is found, the inherited box search
            // runs, so a box hit that meets no part still yields an entity result.
            var body = BodyHitResolver.resolveNearestPlayerOnSegment(m_9236_(), this, this::m_5603_, start, end);
            if (body.isEmpty()) return super.m_6351_(start, end);
            // The hit is stored for that player before the result is returned, so the impact that
            // follows can fetch it by player.
            fragile$setBodyHit(body.get().player(), body.get().hit());
            return new EntityHitResult(body.get().player(), body.get().hit().worldHitPosition());
        }

        public void fragile$setBodyHit(Player target, BodyHit hit) { this.target = target; this.hit = hit; }
        /**
         * Identity check, so a hit stored for one player comes back as null when another player
         * asks for it.
         */
        public BodyHit fragile$peekBodyHit(Player target) { return target == this.target ? hit : null; }
        /**
         * Returns the stored hit without clearing it, so repeated calls for the same player give
         * the same hit.
         */
        public BodyHit fragile$consumeBodyHit(Player target) { return fragile$peekBodyHit(target); }
        public void fragile$clearBodyHit() { hit = null; }
        /**
         * The handled markers do nothing here, and wasBodyDamageHandled always reports false.
         */
        public void fragile$markBodyDamageHandled(Player target) { }
        public boolean fragile$wasBodyDamageHandled(Player target) { return false; }
        public void fragile$clearBodyDamageHandled() { }
    }

    /**
     * Snapshot of every part's current HP, used as the before map for onlyLowered.
     */
    private static Map<BodyPart, Float> body(Player player) {
        Map<BodyPart, Float> hp = new EnumMap<>(BodyPart.class);
        for (BodyPart part : BodyPart.values()) hp.put(part, BodyHealth.get(player, part));
        return hp;
    }

    // Asserts that only the given parts lost HP since before.
    private static void onlyLowered(Map<BodyPart, Float> before, Player player, BodyPart... parts) {
        List<BodyPart> hit = List.of(parts);
        for (BodyPart part : BodyPart.values()) {
            float now = BodyHealth.get(player, part);
            // A named part must have dropped strictly; any other part must match its snapshot
            // within 1e-4, so a call with no parts checks that nothing changed at all.
            if (hit.contains(part)) assertTrue(now < before.get(part), part + " should be hit");
            else assertEquals(before.get(part), now, 1.0E-4F, part.name());
        }
    }

    @Test
    void hitsLandOnThePartsTheirGeometryPicks() throws CommandSyntaxException {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Target", 100.5D);
        Map<BodyPart, Float> hp = body(player);

        // A zombie in front, its eyes at head height, hits: the head takes it, vanilla health stays.
        Entity zombie = TestHost.mob("zombie", 100.5D, 0.0D, 1.3D, 180.0F);
        player.m_6469_(player.m_269291_().source(DamageTypes.f_268566_, zombie), 3.0F);
        assertEquals(BodyPart.HEAD.maxHealth() - 3.0F, BodyHealth.get(player, BodyPart.HEAD), 1.0E-4F);
        onlyLowered(hp, player, BodyPart.HEAD);
        assertEquals(20.0F, player.m_21223_());
        // The client cache is expected to read 1.0 for the head even after the server-side hit.
        assertEquals(1.0F, ClientBodyHealthCache.get(BodyPart.HEAD));

        // A skeleton's arrow whose path crosses the chest damages the chest and is used up.
        Entity skeleton = TestHost.mob("skeleton", 100.5D, 0.0D, 8.0D, 180.0F);
        hp = body(player);
        // Starts at z 2.0 and height 1.3 with -1.5 per tick on z, so one m_8119_ sweeps z 2.0 down
        // to 0.5.
        BodyArrow arrow = new BodyArrow(skeleton, new Vec3(100.5D, 1.3D, 2.0D), new Vec3(0.0D, 0.0D, -1.5D));
        arrow.m_8119_();
        assertTrue(arrow.m_213877_());
        assertEquals(BodyPart.CHEST.maxHealth() - 3.0F, BodyHealth.get(player, BodyPart.CHEST), 1.0E-4F);
        onlyLowered(hp, player, BodyPart.CHEST);

        // One whose path meets the player's box between head and arm passes through (SKIP_ENTITY),
        // and a hurt from an arrow without a body hit is cancelled.
        hp = body(player);
        // x 100.24 is 0.26 off the player's x of 100.5 and the height is 1.6; the test expects
        // this point to be inside the player's box but on no part, and the arrow to move the full
        // 1.5 to z 0.0.
        BodyArrow miss = new BodyArrow(skeleton, new Vec3(100.24D, 1.6D, 1.5D), new Vec3(0.0D, 0.0D, -1.5D));
        miss.m_8119_();
        assertFalse(miss.m_213877_());
        assertEquals(0.0D, miss.m_20182_().f_82481_, 1.0E-9D);
        // This arrow stored no body hit because its search found none, so the whole 5 is expected
        // to be refused and no part changes.
        player.m_6469_(player.m_269291_().source(DamageTypes.f_268739_, miss, skeleton), 5.0F);
        onlyLowered(hp, player);

        // A 6-block fall goes to the legs.
        player.m_142535_(6.0F, 1.0F, player.m_269291_().source(DamageTypes.f_268671_));
        onlyLowered(hp, player, BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG);
        // The output lines are read by index: index 1 is the head at 1 of 4, which is the head max
        // less the zombie's 3, so the head max is 4.
        List<String> shown = TestHost.run(player, "fragile body");
        assertTrue(shown.get(1).startsWith("§fhead") && shown.get(1).contains("§a1§7/§f4"), shown.toString());
        // Index 2 must show 5 of 8 and index 6 must show 3 of 6; which parts those lines name is
        // not checked here.
        assertTrue(shown.get(2).contains("§a5§7/§f8") && shown.get(6).contains("§a3§7/§f6"), shown.toString());
    }

    @Test
    void starvationStopsAtEachDifficultysFloor() {
        ServerPlayer player = TestHost.loginAt("Hungry", 105.5D);
        DamageSource starve = player.m_269291_().m_269064_();
        // Every pass first resets all parts to half, so each difficulty starts from the same
        // health.
        for (Difficulty difficulty : Difficulty.values()) {
            TestHost.server().setDifficulty(difficulty);
            // Half of every part: equivalent vanilla health 10.
            for (BodyPart part : BodyPart.values()) BodyHealth.set(player, part, part.maxHealth() / 2.0F);
            player.m_6469_(starve, 1.0F);
            // Peaceful and Easy must leave the 1-point starve unapplied at 10, while Normal and
            // Hard apply it and reach 9.
            boolean refused = difficulty == Difficulty.PEACEFUL || difficulty == Difficulty.EASY;
            assertEquals(refused ? 10.0F : 9.0F, BodyHealth.equivalentVanillaHealth(player), 0.01F, difficulty.name());
        }
        // Above the Easy floor starvation applies, but no part drops below half.
        TestHost.server().setDifficulty(Difficulty.EASY);
        // 55% of each max sits just above the half-max floor, so the 5 points of starvation would
        // go past it, yet every part must stop at exactly half.
        for (BodyPart part : BodyPart.values()) BodyHealth.set(player, part, part.maxHealth() * 0.55F);
        player.m_6469_(starve, 5.0F);
        for (BodyPart part : BodyPart.values())
            assertEquals(part.maxHealth() / 2.0F, BodyHealth.get(player, part), 1.0E-3F, part.name());
        // Normal stops at 1 health.
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        // 20 points from a total of 10 must be cut off so that 1 is left, and the further point
        // that follows is refused as well, so the player lives.
        player.m_6469_(starve, 20.0F);
        assertEquals(1.0F, BodyHealth.equivalentVanillaHealth(player), 0.01F);
        player.m_6469_(starve, 1.0F);
        assertEquals(1.0F, BodyHealth.equivalentVanillaHealth(player), 0.01F);
        assertTrue(player.m_6084_());
    }

    @Test
    void aLethalHitIsReportedWithItsPartsAndCause() throws ReflectiveOperationException {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Struck", 110.5D);
        Entity zombie = TestHost.mob("zombie", 110.5D, 0.0D, 1.3D, 180.0F);
        DamageSource bite = player.m_269291_().source(DamageTypes.f_268566_, zombie);
        // The first bite of 2 makes the earlier record, and a server tick passes before the lethal
        // bite.
        player.m_6469_(bite, 2.0F);
        TestHost.server().tickServer();
        DeathReportUi.accept(null);
        player.m_6469_(bite, 6.0F);
        assertFalse(player.m_6084_());

        DeathReportPacket report = TestHost.deathReport();
        assertNotNull(report);
        int head = DamageRecord.bit(BodyPart.HEAD);
        // The fatal record has its own tick, the cause "mob", the head bit in all three masks and
        // 2.0 rather than the 6 dealt; 2.0 equals the head's max of 4 less the first bite.
        assertEquals(new DamageRecord(report.fatal().tick(), "mob", head, head, head, 2.0F), report.fatal());
        // The newest record comes first: the fatal one, then the earlier bite, which hit the head
        // but has a fatalMask of 0.
        assertEquals(2, report.recent().size());
        assertEquals(report.fatal(), report.recent().get(0));
        assertEquals("mob", report.recent().get(1).cause());
        assertEquals(head, report.recent().get(1).hitMask());
        assertEquals(0, report.recent().get(1).fatalMask());
        // DeathReportUi.cause maps the stored key "mob" to the text shown.
        assertEquals("Mob attack", DeathReportUi.cause(report.fatal().cause()));
    }

    @Test
    void aHeavyBleedLeftAloneDrainsThePartsUntilDeath() throws CommandSyntaxException, ReflectiveOperationException {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Bleeder", 115.5D);
        for (BodyPart part : BodyPart.values()) TestHost.run(player, "fragile injury add " + part.id() + " heavy_bleed");
        DeathReportUi.accept(null);
        float total = BodyHealth.totalCurrent(player);
        int ticks = 0;
        // The 5000-tick cap stops the loop if death never comes, so the assertFalse after it fails
        // instead of running forever.
        while (player.m_6084_() && ticks < 5000) {
            TestHost.server().tickServer();
            float now = BodyHealth.totalCurrent(player);
            // While the bleed is left untreated, the total never rises from one tick to the next,
            // and by tick 60 it must have fallen at least once.
            assertTrue(now <= total);
            if (++ticks == 60) assertTrue(now < total, "a pulse is due after 60 ticks");
            total = now;
        }
        assertFalse(player.m_6084_());
        assertEquals(0.0F, BodyHealth.totalCurrent(player));

        DeathReportPacket report = TestHost.deathReport();
        assertNotNull(report);
        assertEquals("blood_loss", report.fatal().cause());
        // 0x7F has the seven low bits set, and the same mask must appear as both the hit mask and
        // the fatal mask.
        assertEquals(0x7F, report.fatal().hitMask());
        assertEquals(0x7F, report.fatal().fatalMask());
        assertTrue(report.recent().stream().allMatch(record -> record.cause().equals("blood_loss")));
    }

    @Test
    void openWoundsCountDownAndReopenOnLanding() throws CommandSyntaxException {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Wounded", 120.5D);
        TestHost.run(player, "fragile injury add left_leg open_wound");
        // The timer is read right after the wound is added, and one tick later it must be exactly
        // one lower.
        int ticks = BodyInjuryState.openWoundTicks(player, BodyPart.LEFT_LEG);
        assertTrue(ticks > 0);
        TestHost.server().tickServer();
        assertEquals(ticks - 1, BodyInjuryState.openWoundTicks(player, BodyPart.LEFT_LEG));
        // Landings from 4 blocks (no damage here) reopen it as a light bleed, 40% each.
        DamageSource fall = player.m_269291_().source(DamageTypes.f_268671_);
        // Up to 60 landings of distance 4 with multiplier 0, stopping at the first reopening; at
        // 40% each, 60 misses in a row has a chance of 0.6^60, about 5e-14.
        for (int i = 0; i < 60 && BodyInjuryState.bleeding(player, BodyPart.LEFT_LEG) == BleedingState.NONE; i++)
            player.m_142535_(4.0F, 0.0F, fall);
        assertEquals(BleedingState.LIGHT_BLEED, BodyInjuryState.bleeding(player, BodyPart.LEFT_LEG));
        // Only the wounded leg reopens, since the right leg never had a wound.
        assertEquals(BleedingState.NONE, BodyInjuryState.bleeding(player, BodyPart.RIGHT_LEG));
        // The timer holds while the part bleeds and counts down again once the bleed stops.
        ticks = BodyInjuryState.openWoundTicks(player, BodyPart.LEFT_LEG);
        // 20 ticks of bleeding must leave the timer where it was; once the bleed is removed, one
        // tick takes exactly one off.
        for (int i = 0; i < 20; i++) TestHost.server().tickServer();
        assertEquals(ticks, BodyInjuryState.openWoundTicks(player, BodyPart.LEFT_LEG));
        TestHost.run(player, "fragile injury remove left_leg bleeding");
        TestHost.server().tickServer();
        assertEquals(ticks - 1, BodyInjuryState.openWoundTicks(player, BodyPart.LEFT_LEG));

        // On Easy a light bleed clots by itself after 30 s, and the injury log names that time.
        TestHost.server().setDifficulty(Difficulty.EASY);
        // Injury debug output is switched on so that the clot message gets sent; seen marks where
        // the messages from this step begin.
        TestHost.run(player, "fragile debug injury true");
        TestHost.run(player, "fragile injury add right_arm light_bleed");
        int seen = player.messages.size();
        // 600 ticks at 20 per second is the 30 s named in the expected message.
        for (int i = 0; i < 600; i++) TestHost.server().tickServer();
        TestHost.run(player, "fragile debug injury false");
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        assertEquals(BleedingState.NONE, BodyInjuryState.bleeding(player, BodyPart.RIGHT_ARM));
        assertTrue(player.messages.subList(seen, player.messages.size()).stream().anyMatch(message -> message.getString()
                .equals("§4[Fragile Bleeding] §fright_arm §7| §aLIGHT_BLEED naturally clotted after 30 s")));
    }

    @Test
    void contactHurtsTheTouchingPartsAndOtherDamageSpreads() {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Burnt", 125.5D);
        DamageSource hotFloor = player.m_269291_().source(DamageTypes.f_268434_);
        Map<BodyPart, Float> hp = body(player);
        // No magma near: the contact is refused.
        player.m_6469_(hotFloor, 2.0F);
        onlyLowered(hp, player);
        // Magma under both feet burns both legs, shared by their max HP.
        player.m_9236_().m_46597_(new BlockPos(125, -1, 0), Blocks.f_50450_.m_49966_());
        player.m_6469_(hotFloor, 2.0F);
        onlyLowered(hp, player, BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG);
        // 2 points shared by max HP between the two legs, and the left leg losing exactly 1, means
        // both legs took equal shares.
        assertEquals(BodyPart.LEFT_LEG.maxHealth() - 1.0F, BodyHealth.get(player, BodyPart.LEFT_LEG), 1.0E-4F);
        // Damage of no located kind (magic) spreads over the whole body.
        hp = body(player);
        player.m_6469_(player.m_269291_().source(DamageTypes.f_268515_), 2.0F);
        // Passing every part requires every part to have dropped.
        onlyLowered(hp, player, BodyPart.values());
        // A poison tick, as MobEffectMixin hands it on, spreads too but leaves every part 5% of its max.
        for (BodyPart part : BodyPart.values()) BodyHealth.set(player, part, part.maxHealth() * 0.06F);
        VanillaEffectBridge.applyPoisonTick(player);
        assertTrue(player.m_6084_());
        for (BodyPart part : BodyPart.values())
            assertEquals(part.maxHealth() * 0.05F, BodyHealth.get(player, part), 1.0E-4F, part.name());
    }
}
