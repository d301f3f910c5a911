// Stand-in for Minecraft 1.20.1's Projectile: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * A projectile with an owner. Each tick it moves one step along its motion (no gravity or drag);
 * an entity hit on the way posts ProjectileImpactEvent, whose result decides what happens
 * (a hit that does not use the projectile up leaves it at rest where it was).
 */
public abstract class Projectile extends Entity
{
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level)
    {
        super(type, level);
    }

    // getOwner
    public Entity m_19749_()
    {
        return owner;
    }

    // setOwner
    public void m_5602_(Entity owner)
    {
        this.owner = owner;
    }

    // canHitEntity: living, pickable, not spectating, not the owner
    protected boolean m_5603_(Entity target)
    {
        return target.m_6084_() && target.m_6087_() && !target.m_5833_() && target != owner;
    }

    /** Host: the entity this projectile meets on one step from start to end, or null. */
    protected EntityHitResult hitOnStep(Vec3 start, Vec3 end)
    {
        return ProjectileUtil.m_37304_(m_9236_(), this, start, end,
                m_20191_().m_82369_(m_20184_()).m_82400_(1.0D), this::m_5603_);
    }

    // onHit
    protected void m_6532_(HitResult hit)
    {
        if (hit instanceof EntityHitResult entityHit) m_5790_(entityHit);
    }

    // onHitEntity
    protected void m_5790_(EntityHitResult hit)
    {
    }

    @Override
    public void m_8119_()
    {
        super.m_8119_();
        if (m_213877_()) return;
        Vec3 start = m_20182_();
        Vec3 end = start.m_82549_(m_20184_());
        EntityHitResult hit = hitOnStep(start, end);
        if (hit != null) {
            ProjectileImpactEvent event = new ProjectileImpactEvent(this, hit);
            MinecraftForge.EVENT_BUS.post(event);
            switch (event.getImpactResult()) {
                case SKIP_ENTITY -> { }
                case STOP_AT_CURRENT_NO_DAMAGE -> {
                    m_146870_();
                    return;
                }
                default -> {
                    m_6532_(hit);
                    if (m_213877_()) return;
                    m_20334_(0.0D, 0.0D, 0.0D);
                    return;
                }
            }
        }
        m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
    }
}
