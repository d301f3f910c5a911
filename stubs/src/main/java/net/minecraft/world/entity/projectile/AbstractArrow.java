// Stand-in for Minecraft 1.20.1's AbstractArrow: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** An arrow-like projectile: on an entity hit it deals ceil(speed * base damage) and is used up. */
public abstract class AbstractArrow extends Projectile
{
    private double baseDamage = 2.0D;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level)
    {
        super(type, level);
    }

    @Override
    protected boolean m_5603_(Entity target)
    {
        return super.m_5603_(target);
    }

    // findHitEntity (the body-hit mixin replaces it)
    protected EntityHitResult m_6351_(Vec3 start, Vec3 end)
    {
        return ProjectileUtil.m_37304_(m_9236_(), this, start, end,
                m_20191_().m_82369_(m_20184_()).m_82400_(1.0D), this::m_5603_);
    }

    @Override
    protected EntityHitResult hitOnStep(Vec3 start, Vec3 end)
    {
        return m_6351_(start, end);
    }

    // the damage source of this arrow's hit
    protected DamageSource hitSource()
    {
        Entity owner = m_19749_();
        return m_269291_().source(DamageTypes.f_268739_, this, owner == null ? this : owner);
    }

    // onHitEntity (the body-hit mixin redirects its hurt call)
    @Override
    protected void m_5790_(EntityHitResult hit)
    {
        Entity target = hit.m_82443_();
        int damage = (int) Math.ceil(Math.max(m_20184_().m_82553_() * baseDamage, 0.0D));
        if (target.m_6469_(hitSource(), damage)) m_146870_();
    }
}
