// Stand-in for Minecraft 1.20.1's ProjectileUtil: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** The nearest entity whose box the segment start-end passes through (AABB.clip); the body-hit mixin targets these. */
public final class ProjectileUtil
{
    private ProjectileUtil()
    {
    }

    // getEntityHitResult(shooter, start, end, box, filter, maxDistanceSq): a box holding start is hit at start
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB searchBox, Predicate<Entity> filter, double maxDistanceSq)
    {
        double best = maxDistanceSq;
        Entity bestEntity = null;
        Vec3 bestPos = null;
        for (Entity entity : shooter.m_9236_().m_6443_(Entity.class, searchBox, e -> e != shooter && filter.test(e))) {
            AABB box = entity.m_20191_();
            Optional<Vec3> clip = box.m_82371_(start, end);
            if (box.m_82390_(start)) {
                if (best >= 0.0D) {
                    bestEntity = entity;
                    bestPos = clip.orElse(start);
                    best = 0.0D;
                }
            } else if (clip.isPresent()) {
                double distance = start.m_82557_(clip.get());
                if (distance < best || best == 0.0D && bestEntity == null) {
                    bestEntity = entity;
                    bestPos = clip.get();
                    best = distance;
                }
            }
        }
        return bestEntity == null ? null : new EntityHitResult(bestEntity, bestPos);
    }

    // getEntityHitResult(level, projectile, start, end, box, filter): boxes grown by 0.3
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 start, Vec3 end, AABB searchBox, Predicate<Entity> filter)
    {
        return m_150175_(level, projectile, start, end, searchBox, filter, 0.3F);
    }

    // getEntityHitResult(level, projectile, start, end, box, filter, inflation)
    public static EntityHitResult m_150175_(Level level, Entity projectile, Vec3 start, Vec3 end, AABB searchBox, Predicate<Entity> filter, float inflation)
    {
        double best = Double.MAX_VALUE;
        Entity bestEntity = null;
        for (Entity entity : level.m_6443_(Entity.class, searchBox, e -> e != projectile && filter.test(e))) {
            Optional<Vec3> clip = entity.m_20191_().m_82400_(inflation).m_82371_(start, end);
            if (clip.isPresent()) {
                double distance = start.m_82557_(clip.get());
                if (distance < best) {
                    bestEntity = entity;
                    best = distance;
                }
            }
        }
        return bestEntity == null ? null : new EntityHitResult(bestEntity, bestEntity.m_20182_());
    }
}
