// Stand-in for Minecraft 1.20.1's DamageSource: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** A hit: its damage type, the entity that dealt it directly and the entity responsible. */
public class DamageSource
{
    /**
     * Tag membership is fixed in this stub's code, whereas Minecraft loads damage type tags from
     * data packs, which can change them.
     */
    private static final Set<ResourceKey<DamageType>> BYPASSES_ARMOR = Set.of(DamageTypes.f_268468_, DamageTypes.f_268612_,
            DamageTypes.f_268613_, DamageTypes.f_268722_, DamageTypes.f_268576_, DamageTypes.f_268433_, DamageTypes.f_268493_,
            DamageTypes.f_268482_, DamageTypes.f_268441_, DamageTypes.f_268671_, DamageTypes.f_268444_, DamageTypes.f_268669_,
            DamageTypes.f_268515_, DamageTypes.f_268530_, DamageTypes.f_268724_, DamageTypes.f_286979_, DamageTypes.f_268679_,
            DamageTypes.f_286973_);
    private static final Set<ResourceKey<DamageType>> IS_EXPLOSION = Set.of(DamageTypes.f_268428_, DamageTypes.f_268565_,
            DamageTypes.f_268448_, DamageTypes.f_268650_);
    private static final Set<ResourceKey<DamageType>> NO_KNOCKBACK = Set.of(DamageTypes.f_268565_, DamageTypes.f_268448_,
            DamageTypes.f_268650_, DamageTypes.f_268631_, DamageTypes.f_268450_, DamageTypes.f_268468_, DamageTypes.f_268546_,
            DamageTypes.f_268434_, DamageTypes.f_268612_, DamageTypes.f_268613_, DamageTypes.f_268722_, DamageTypes.f_268441_,
            DamageTypes.f_268585_, DamageTypes.f_268671_, DamageTypes.f_268576_, DamageTypes.f_268724_, DamageTypes.f_268433_,
            DamageTypes.f_268515_, DamageTypes.f_268493_, DamageTypes.f_268482_, DamageTypes.f_268752_, DamageTypes.f_268469_,
            DamageTypes.f_268444_, DamageTypes.f_268669_, DamageTypes.f_286973_, DamageTypes.f_286979_);

    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity)
    {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity)
    {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type)
    {
        this(type, null, null);
    }

    // getMsgId
    public String m_19385_()
    {
        return type.m_203334_().msgId();
    }

    // getEntity (the one responsible)
    public Entity m_7639_()
    {
        return causingEntity;
    }

    // getDirectEntity
    public Entity m_7640_()
    {
        return directEntity;
    }

    // typeHolder
    public Holder<DamageType> m_269150_()
    {
        return type;
    }

    // is(key)
    public boolean m_276093_(ResourceKey<DamageType> key)
    {
        return type.m_203565_(key);
    }

    // is(tag): the vanilla damage type tags the mod reads
    public boolean m_269533_(TagKey<DamageType> tag)
    {
        // Only these three tags are known here, and any other tag gives false, whereas Minecraft
        // asks the damage type holder whether it is bound to that tag in the registry.
        Set<ResourceKey<DamageType>> members = tag.equals(DamageTypeTags.f_268490_) ? BYPASSES_ARMOR
                : tag.equals(DamageTypeTags.f_268415_) ? IS_EXPLOSION
                : tag.equals(DamageTypeTags.f_273918_) ? NO_KNOCKBACK
                : Set.of();
        for (ResourceKey<DamageType> key : members) {
            if (m_276093_(key)) return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return "DamageSource (" + m_19385_() + ")";
    }
}
