// Stand-in for Minecraft 1.20.1's ThrownTrident: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/** A thrown trident: 8 damage of the trident type on an entity hit. */
public class ThrownTrident extends AbstractArrow
{
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level)
    {
        super(type, level);
    }

    /** Host: a trident in the level. */
    public ThrownTrident(Level level)
    {
        this(EntityType.f_20470_, level);
    }

    @Override
    protected DamageSource hitSource()
    {
        Entity owner = m_19749_();
        return m_269291_().source(DamageTypes.f_268714_, this, owner == null ? this : owner);
    }

    @Override
    protected void m_5790_(EntityHitResult hit)
    {
        hit.m_82443_().m_6469_(hitSource(), 8.0F);
    }
}
