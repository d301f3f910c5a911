/*
 * Simulates a bullet from a gun mod hitting a player. The test checks that the gun bridge traces
 * which body part was hit, applies both damage sources to that part on the gun route, and reports
 * the gun as the cause of death. tacz builds damage sources under the tacz namespace. shoot traces
 * the segment and then runs the two hurt calls inside scoped, which makes the shot visible to
 * current only inside that block. All steps share one victim and one bullet, so health carries
 * over from one shot to the next.
 */
package com.jalnedor.fragile.compat.guns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.client.DeathReportUi;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyHit;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.DamageRecord;
import com.jalnedor.fragile.network.DeathReportPacket;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class GunShotBridgeTest {
    private static DamageSource tacz(String type, Entity bullet, Entity shooter) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")),
                new ResourceLocation("tacz", type));
        // The type's message id is the same as its path, with 0.1 as its exhaustion.
        return new DamageSource(new Holder.Reference<>(key, new DamageType(type, 0.1F)), bullet, shooter);
    }

    // What TaczBulletMixin.fragile$damage does: trace start..end, then run the gun's hurts scoped with both sources.
    private static BodyHit shoot(ServerPlayer victim, Entity bullet, Vec3 start, Vec3 end, DamageSource[] pair, float amount, String[] route) {
        BodyHit hit = GunShotBridge.trace(victim, start, end, bullet);
        GunShotBridge.scoped("tacz", false, victim, hit, pair, () -> {
            // Read inside the block, current sees the shot that scoped set up; its route name is
            // stored for the caller to assert.
            GunShotBridge.Shot shot = GunShotBridge.current(victim, pair[0]);
            route[0] = shot == null ? null : shot.route().debugName();
            // The damage is split into amount minus one on the first source and one on the second,
            // so the chest loses the full 4 only if both land on the traced part.
            victim.m_6469_(pair[0], amount - 1.0F);
            victim.m_6469_(pair[1], 1.0F);
            return false;
        });
        return hit;
    }

    @Test
    void aTaczShotDamagesTheTracedPartThroughTheGunRoute() throws ReflectiveOperationException {
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        // The victim logs in last, so the client (which gets the death report) is the victim's.
        LivingEntity shooter = TestHost.login("Shooter");
        // x 300.5 puts the victim on the line that every trace below runs along.
        ServerPlayer player = TestHost.loginAt("Gunned", 300.5D);
        // The shooter stands on the same x, 12 blocks along z.
        shooter.m_6034_(300.5D, 0.0D, 12.0D);
        Projectile bullet = new Projectile(new EntityType<>("entity.tacz.bullet", EntityDimensions.m_20395_(0.1F, 0.1F)),
                player.m_9236_()) {};
        bullet.m_5602_(shooter);
        DamageSource[] pair = {tacz("bullet", bullet, shooter), tacz("bullet_void", bullet, shooter)};
        String[] route = new String[1];

        // Through the chest: the chest takes both parts of the damage on the gun's route.
        BodyHit hit = shoot(player, bullet, new Vec3(300.5D, 1.3D, 3.0D), new Vec3(300.5D, 1.3D, -2.0D), pair, 4.0F, route);
        assertEquals(BodyPart.CHEST, hit.bodyPart());
        assertEquals("gun:tacz", route[0]);
        assertEquals(BodyPart.CHEST.maxHealth() - 4.0F, BodyHealth.get(player, BodyPart.CHEST), 1.0E-4F);
        // Once the scoped block has ended, no shot remains for the victim.
        assertNull(GunShotBridge.current(player, pair[0]));

        // A trace between head and arm yields no hit, no shot, and the bullet's damage is cancelled.
        float total = BodyHealth.totalCurrent(player);
        // At x 300.26 the segment passes between head and arm, so the trace returns null, no route
        // is recorded and total health is unchanged.
        assertNull(shoot(player, bullet, new Vec3(300.26D, 1.6D, 3.0D), new Vec3(300.26D, 1.6D, -2.0D), pair, 4.0F, route));
        assertNull(route[0]);
        assertEquals(total, BodyHealth.totalCurrent(player), 1.0E-4F);

        // Hit-scan and motion-only guns resolve the same geometry.
        assertEquals(BodyPart.HEAD, GunShotBridge.hitScan(player, shooter, bullet, new Vec3(300.5D, 1.62D, 0.8D)).bodyPart());
        bullet.m_6034_(300.5D, 1.0D, 2.0D);
        bullet.baseTick();
        bullet.m_20256_(new Vec3(0.0D, 0.0D, -2.0D));
        // Placed at height 1.0 and moving -2 along z toward the victim, the bullet resolves to the
        // abdomen.
        assertEquals(BodyPart.ABDOMEN, GunShotBridge.projectileHit(bullet, player).bodyPart());

        // A head shot kills; the death report names the gun.
        DeathReportUi.accept(null);
        // Six damage along a segment at height 1.7 goes through the head.
        shoot(player, bullet, new Vec3(300.5D, 1.7D, 3.0D), new Vec3(300.5D, 1.7D, -2.0D), pair, 6.0F, route);
        assertFalse(player.m_6084_());
        DeathReportPacket report = TestHost.deathReport();
        assertEquals("gun:tacz", report.fatal().cause());
        // The hit mask holds only the head's bit.
        assertEquals(DamageRecord.bit(BodyPart.HEAD), report.fatal().hitMask());
        // The cause id gun:tacz is displayed as "Gunshot".
        assertEquals("Gunshot", DeathReportUi.cause(report.fatal().cause()));
    }
}
