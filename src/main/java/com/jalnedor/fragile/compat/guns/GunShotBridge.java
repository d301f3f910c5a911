package com.jalnedor.fragile.compat.guns;

import com.jalnedor.fragile.medical.BleedingResolver;
import com.jalnedor.fragile.medical.BodyHit;
import com.jalnedor.fragile.medical.BodyHitResolver;
import com.jalnedor.fragile.medical.FractureResolver;
import com.jalnedor.fragile.medical.FragileDamageRouter;

import java.util.function.BooleanSupplier;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/**
 * Joins gun-mod bullets to the body model. The compat mixins trace the body part a bullet hits,
 * then run the gun's own hurt inside scoped(), and MedicalEvents picks the shot up through
 * current() while that hurt's events run on the same thread.
 */
public final class GunShotBridge {
    /**
     * The shot whose damage is running on this thread. Nested scopes restore the outer shot when
     * they end.
     */
    private static final ThreadLocal<Shot> ACTIVE = new ThreadLocal<>();
    /**
     * A hitscan ray is continued this far past the reported impact, which lies on the victim's
     * box, so it crosses the whole body behind that point.
     */
    private static final double HIT_SCAN_REACH = 2.0D;
    private static final double EPSILON = 1.0E-8D;

    private GunShotBridge() {
    }

    /**
     * One bullet hit on a player. hit is never null: untraced hits get no shot. nativeArmor marks
     * guns that already applied armor themselves, so localized armor is skipped for them.
     */
    public static final class Shot {
        public final BodyHit hit;
        public final boolean nativeArmor;
        private final Entity victim;
        private final DamageSource[] sources;
        private final FragileDamageRouter.Route route;
        private boolean recorded;

        private Shot(String mod, boolean nativeArmor, Entity victim, BodyHit hit, DamageSource[] sources) {
            this.hit = hit;
            this.nativeArmor = nativeArmor;
            this.victim = victim;
            this.sources = sources.clone();
            this.route = FragileDamageRouter.Route.projectile("gun:" + mod);
        }

        /**
         * A projectile route named "gun:<mod>", which BleedingResolver treats as piercing.
         */
        public FragileDamageRouter.Route route() {
            return route;
        }

        /**
         * Sources are compared by identity: the gun's hurt hands its own instance to the events.
         */
        private boolean covers(Entity entity, DamageSource source) {
            if (entity != victim || source == null) return false;
            for (DamageSource candidate : sources) {
                if (candidate == source) return true;
            }
            return false;
        }
    }

    /**
     * The body part a bullet's segment from start to end hits on a player, swept over the
     * player's motion this tick like vanilla projectiles. Null for non-players and for a miss.
     */
    public static BodyHit trace(Entity victim, Vec3 start, Vec3 end, Entity bullet) {
        if (!(victim instanceof Player player) || start == null || end == null) return null;
        if (bullet == null) {
            return BodyHitResolver.resolvePlayerOnSegment(player, start, end, 0L).orElse(null);
        }
        return BodyHitResolver.resolveNearestPlayerOnSegment(player.m_9236_(), bullet,
                        entity -> entity == player, start, end)
                .map(BodyHitResolver.PlayerBodyHit::hit)
                .orElse(null);
    }

    /**
     * For bullets that report no segment. The point one motion step ahead counts as the reported
     * impact, so a hit found before the bullet moved this tick is still covered.
     */
    public static BodyHit projectileHit(Entity bullet, Entity victim) {
        if (!(victim instanceof Player) || bullet == null) return null;
        Vec3 ahead = bullet.m_20182_().m_82549_(bullet.m_20184_());
        if (bullet instanceof Projectile projectile) {
            return BodyHitResolver.projectileTrace(projectile, ahead)
                    .map(span -> trace(victim, span.start(), span.end(), bullet))
                    .orElse(null);
        }
        return trace(victim, new Vec3(bullet.f_19854_, bullet.f_19855_, bullet.f_19856_), ahead, bullet);
    }

    /**
     * Instant rays from the shooter's eye through the reported impact. The current rig is tested
     * without a sweep, since no time passes along the ray. Without a shooter the bullet's position
     * is the ray's start.
     */
    public static BodyHit hitScan(Entity victim, LivingEntity shooter, Entity bullet, Vec3 impact) {
        if (!(victim instanceof Player player) || impact == null) return null;
        Entity origin = shooter != null ? shooter : bullet;
        if (origin == null) return null;
        Vec3 start = shooter != null ? shooter.m_146892_() : bullet.m_20182_();
        Vec3 travel = impact.m_82546_(start);
        if (travel.m_82556_() < EPSILON) return null;
        Vec3 end = impact.m_82549_(travel.m_82541_().m_82490_(HIT_SCAN_REACH));
        return BodyHitResolver.resolvePlayerOnSegment(player, start, end,
                origin.m_20148_().getLeastSignificantBits()).orElse(null);
    }

    /**
     * Runs the gun's damage with its shot visible to current(). Non-players and untraced hits run
     * with no shot, which also hides any outer shot from that damage.
     */
    public static boolean scoped(String mod, boolean nativeArmor, Entity victim, BodyHit hit,
                                 DamageSource[] sources, BooleanSupplier action) {
        Shot previous = ACTIVE.get();
        ACTIVE.set(victim instanceof Player && hit != null && sources != null
                ? new Shot(mod, nativeArmor, victim, hit, sources) : null);
        try {
            return action.getAsBoolean();
        } finally {
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
    }

    /**
     * The hurt call a damage redirect replaced, made inside the shot's scope.
     */
    public static boolean damage(String mod, boolean nativeArmor, Entity victim, BodyHit hit,
                                 DamageSource source, float amount) {
        return scoped(mod, nativeArmor, victim, hit, new DamageSource[]{source},
                () -> victim.m_6469_(source, amount));
    }

    /**
     * The running shot when it belongs to this player and source, else null.
     */
    public static Shot current(Player player, DamageSource source) {
        Shot shot = ACTIVE.get();
        return shot != null && shot.covers(player, source) ? shot : null;
    }

    /**
     * Rolls bleeding and fracture for the shot's part once, on its first damage that lands, so a
     * gun that splits one bullet into several hurts rolls only once. Returns true whenever the
     * damage belongs to a shot, which tells MedicalEvents to skip its own rolls; false without
     * one.
     */
    public static boolean record(Player player, DamageSource source, float rawDamage, float finalDamage) {
        Shot shot = current(player, source);
        if (shot == null) return false;
        if (!shot.recorded && finalDamage > 0.0001F) {
            shot.recorded = true;
            BleedingResolver.resolveAndApply(player, shot.hit.bodyPart(), source, rawDamage, finalDamage, shot.route);
            FractureResolver.resolveAndApply(player, shot.hit.bodyPart(), source, rawDamage, finalDamage, shot.route);
        }
        return true;
    }
}
