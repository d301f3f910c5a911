/*
 * Checks two things: that FragileDamageRouter sorts each damage source into a route, and that
 * BodyHitResolver finds which body part a line or a melee attacker strikes on a logged-in player.
 * `route` turns a classification into one comparable string, and `across` turns a segment hit into
 * a part or null. The geometry test turns the player around and back, ticking the shared TestHost
 * server after each turn. It then runs the level search, melee resolution and a real hurt call
 * against that player. Each test logs in its own named player at its own x.
 */
package com.jalnedor.fragile.medical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BodyHitResolverTest {
    /**
     * The x at which the geometry test's player stands; `across` offsets its paths sideways from
     * here.
     */
    private static final double X = 400.5D;

    // The part a level path along -z at that sideways offset and height crosses, or null.
    private static BodyPart across(Player player, double side, double height) {
        // The segment runs from z=3 to z=-3 at a fixed x and height, so it crosses the player's
        // column head-on; an empty Optional becomes null so misses can be asserted with
        // assertEquals(null, ...).
        return BodyHitResolver.resolvePlayerOnSegment(player, new Vec3(X + side, height, 3.0D), new Vec3(X + side, height, -3.0D), 1L)
                .map(BodyHit::bodyPart).orElse(null);
    }

    /**
     * Flattens a route into "KIND/PROFILE debugName", leaving out "/PROFILE" when the profile is
     * null, e.g. "MELEE mob" but "DISTRIBUTED/FALL fall".
     */
    private static String route(DamageSource source) {
        FragileDamageRouter.Route route = FragileDamageRouter.classify(source);
        return route.kind() + (route.profile() == null ? "" : "/" + route.profile()) + " " + route.debugName();
    }

    @Test
    void damageTypesChooseTheirRoute() {
        ServerPlayer player = TestHost.loginAt("Router", 395.5D);
        DamageSources sources = player.m_269291_();
        Entity zombie = TestHost.mob("zombie", 395.5D, 0.0D, 2.0D, 180.0F);
        ThrownTrident trident = new ThrownTrident(player.m_9236_());
        // Both melee sources here have the same zombie as attacker, yet their debug names differ,
        // so the name follows the damage type and not the kind of attacker entity.
        assertEquals("MELEE mob", route(sources.source(DamageTypes.f_268566_, zombie)));
        assertEquals("MELEE player", route(sources.source(DamageTypes.f_268464_, zombie)));
        // The direct entity is a trident, yet the debug name is "arrow", which again comes from
        // the damage type.
        assertEquals("PROJECTILE arrow", route(sources.source(DamageTypes.f_268739_, trident, zombie)));
        assertEquals("FALLING_OBJECT anvil", route(sources.source(DamageTypes.f_268526_)));
        assertEquals("CONTACT cactus", route(sources.source(DamageTypes.f_268585_)));
        assertEquals("DISTRIBUTED/FALL fall", route(sources.source(DamageTypes.f_268671_)));
        assertEquals("STARVATION/SYSTEMIC starve", route(sources.source(DamageTypes.f_268441_)));
        assertEquals("DISTRIBUTED/SYSTEMIC explosion", route(sources.source(DamageTypes.f_268448_)));
        assertEquals("DISTRIBUTED/VITAL drown", route(sources.source(DamageTypes.f_268722_)));
        assertEquals("FORCE_KILL generic_kill", route(sources.source(DamageTypes.f_286979_)));
        // A type no check names: a projectile route when a projectile deals it, else systemic.
        ResourceKey<DamageType> shot = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")),
                new ResourceLocation("gunmod", "shot"));
        // Builds a source for a key that is not registered, "gunmod:shot", with the trident as
        // direct entity and the zombie as cause; the debug names carry the key's path after a
        // fallback prefix.
        DamageSource modded = new DamageSource(new Holder.Reference<>(shot, new DamageType("shot", 0.1F)), trident, zombie);
        assertEquals("PROJECTILE modded_projectile:shot", route(modded));
        // Reuses the same damage type from `modded` with only the zombie, so with no projectile
        // involved the fallback route becomes systemic.
        assertEquals("DISTRIBUTED/SYSTEMIC unknown:shot", route(new DamageSource(modded.m_269150_(), zombie)));
    }

    @Test
    void pathsAndReachesHitTheBoxTheyCross() {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.loginAt("Geometry", X);
        // With zero sideways offset the height alone picks the part: 1.7 is the head, 1.3 the
        // chest and 0.9 the abdomen.
        assertEquals(BodyPart.HEAD, across(player, 0.0D, 1.7D));
        assertEquals(BodyPart.CHEST, across(player, 0.0D, 1.3D));
        assertEquals(BodyPart.ABDOMEN, across(player, 0.0D, 0.9D));
        // Facing +z, the player's left is +x.
        assertEquals(BodyPart.LEFT_ARM, across(player, 0.3D, 1.2D));
        assertEquals(BodyPart.RIGHT_ARM, across(player, -0.3D, 1.2D));
        // Legs sit closer to the centre line than arms (±0.12 against ±0.3), with the same
        // left-is-+x rule.
        assertEquals(BodyPart.LEFT_LEG, across(player, 0.12D, 0.4D));
        assertEquals(BodyPart.RIGHT_LEG, across(player, -0.12D, 0.4D));
        // Inside the vanilla box, beside the head: no part.
        assertEquals(null, across(player, -0.26D, 1.6D));
        // 1.95 lies above the head part, so this path also resolves no part.
        assertEquals(null, across(player, 0.0D, 1.95D));

        // Turned around, the sides swap.
        player.m_146922_(180.0F);
        TestHost.server().tickServer();
        // After turning by 180 degrees, the +0.3 path that was the left arm now hits the right
        // arm.
        assertEquals(BodyPart.RIGHT_ARM, across(player, 0.3D, 1.2D));
        // Restores yaw 0 and ticks, so the melee checks below, with attackers placed at +z, see
        // the player facing them again.
        player.m_146922_(0.0F);
        TestHost.server().tickServer();

        // The level search (as the arrow and projectile mixins call it) finds the player on the path,
        // unless the filter refuses it or the caller's bounds exclude it.
        ThrownTrident trident = new ThrownTrident(player.m_9236_());
        Vec3 start = new Vec3(X, 1.3D, 3.0D), end = new Vec3(X, 1.3D, -3.0D);
        // The filter accepts only this player, so the optional must hold it along with the part,
        // the armour region and the world point.
        BodyHitResolver.PlayerBodyHit found = BodyHitResolver.resolveNearestPlayerOnSegment(player.m_9236_(), trident,
                entity -> entity == player, start, end).orElseThrow();
        assertSame(player, found.player());
        assertEquals(BodyPart.CHEST, found.hit().bodyPart());
        assertEquals(ArmorRegion.CHESTPLATE, found.hit().armorRegion());
        // The reported point has z above 0.5, on the +z side the path came from.
        assertTrue(found.hit().worldHitPosition().f_82481_ > 0.5D);
        // The same path with a filter that refuses every entity finds no one.
        assertEquals(Optional.empty(), BodyHitResolver.resolveNearestPlayerOnSegment(player.m_9236_(), trident,
                entity -> false, start, end));
        // The extra bounds cover x+5 to x+6, which does not contain the player, so the search
        // returns empty even though the path crosses them.
        assertEquals(Optional.empty(), BodyHitResolver.resolveNearestPlayerOnSegment(player.m_9236_(), trident,
                entity -> entity == player, start, end, new AABB(X + 5.0D, 0.0D, -3.0D, X + 6.0D, 2.0D, 3.0D)));

        // Melee: a mob facing the player hits along its look; one facing away is aimed at the upper
        // body; a player attacker only counts along its look.
        assertEquals(BodyPart.HEAD, BodyHitResolver.resolveMelee(player, TestHost.mob("zombie", X, 0.0D, 1.3D, 180.0F))
                .orElseThrow().bodyPart());
        assertEquals(BodyPart.CHEST, BodyHitResolver.resolveMelee(player, TestHost.mob("zombie", X, 0.0D, 1.3D, 0.0F))
                .orElseThrow().bodyPart());
        // A player attacker at the zombie's spot, before it is turned, resolves to no part.
        ServerPlayer brawler = TestHost.login("Brawler");
        brawler.m_6034_(X, 0.0D, 1.3D);
        assertEquals(Optional.empty(), BodyHitResolver.resolveMelee(player, brawler));
        // ...and MedicalEvents cancels such a hit.
        float total = BodyHealth.totalCurrent(player);
        player.m_6469_(player.m_269291_().source(DamageTypes.f_268464_, brawler), 4.0F);
        assertEquals(total, BodyHealth.totalCurrent(player));
        // Turned to face the player, the same attacker now lands on the head, and only that part
        // loses the 2 points.
        brawler.m_146922_(180.0F);
        player.m_6469_(player.m_269291_().source(DamageTypes.f_268464_, brawler), 2.0F);
        assertEquals(BodyPart.HEAD.maxHealth() - 2.0F, BodyHealth.get(player, BodyPart.HEAD));
    }
}
