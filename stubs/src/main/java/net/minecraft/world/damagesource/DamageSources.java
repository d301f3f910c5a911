// Stand-in for Minecraft 1.20.1's DamageSources: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/** Builds damage sources of the vanilla damage types (the level's damageSources()). */
public class DamageSources
{
    private static final Map<ResourceKey<DamageType>, Holder<DamageType>> TYPES = new HashMap<>();

    static
    {
        type(DamageTypes.f_268631_, "inFire");
        type(DamageTypes.f_268450_, "lightningBolt");
        type(DamageTypes.f_268468_, "onFire");
        type(DamageTypes.f_268546_, "lava");
        type(DamageTypes.f_268434_, "hotFloor");
        type(DamageTypes.f_268612_, "inWall");
        type(DamageTypes.f_268613_, "cramming");
        type(DamageTypes.f_268722_, "drown");
        type(DamageTypes.f_268441_, "starve");
        type(DamageTypes.f_268585_, "cactus");
        type(DamageTypes.f_268671_, "fall");
        type(DamageTypes.f_268576_, "flyIntoWall");
        type(DamageTypes.f_268724_, "outOfWorld");
        type(DamageTypes.f_268433_, "generic");
        type(DamageTypes.f_268515_, "magic");
        type(DamageTypes.f_268493_, "wither");
        type(DamageTypes.f_268482_, "dragonBreath");
        type(DamageTypes.f_268752_, "dryout");
        type(DamageTypes.f_268469_, "sweetBerryBush");
        type(DamageTypes.f_268444_, "freeze");
        type(DamageTypes.f_268669_, "stalagmite");
        type(DamageTypes.f_268659_, "fallingBlock");
        type(DamageTypes.f_268526_, "anvil");
        type(DamageTypes.f_268513_, "fallingStalactite");
        type(DamageTypes.f_268656_, "sting");
        type(DamageTypes.f_268566_, "mob");
        type(DamageTypes.f_268511_, "mob");
        type(DamageTypes.f_268464_, "player");
        type(DamageTypes.f_268739_, "arrow");
        type(DamageTypes.f_268714_, "trident");
        type(DamageTypes.f_268534_, "mob");
        type(DamageTypes.f_268428_, "fireworks");
        type(DamageTypes.f_268684_, "fireball");
        type(DamageTypes.f_268556_, "onFire");
        type(DamageTypes.f_268641_, "witherSkull");
        type(DamageTypes.f_268425_, "thrown");
        type(DamageTypes.f_268530_, "indirectMagic");
        type(DamageTypes.f_268440_, "thorns");
        type(DamageTypes.f_268565_, "explosion");
        type(DamageTypes.f_268448_, "explosion.player");
        type(DamageTypes.f_268679_, "sonic_boom");
        type(DamageTypes.f_268650_, "badRespawnPoint");
        type(DamageTypes.f_286973_, "outsideBorder");
        type(DamageTypes.f_286979_, "genericKill");    }

    private static void type(ResourceKey<DamageType> key, String msgId)
    {
        // Every type gets an exhaustion of 0.1 here, whereas vanilla data gives some types, such
        // as starve, an exhaustion of 0.0.
        TYPES.put(key, new Holder.Reference<>(key, new DamageType(msgId, 0.1F)));
    }

    public DamageSources()
    {
    }

    /**
     * The registry access is ignored here, whereas Minecraft's constructor reads the damage type
     * registry from it. Holders come only from the fixed static map, so data packs cannot change
     * them.
     */
    public DamageSources(RegistryAccess registryAccess)
    {
    }

    // source(key)
    public DamageSource source(ResourceKey<DamageType> key)
    {
        return new DamageSource(holder(key));
    }

    // source(key, entity)
    public DamageSource source(ResourceKey<DamageType> key, Entity entity)
    {
        return new DamageSource(holder(key), entity);
    }

    // source(key, direct, causing)
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing)
    {
        return new DamageSource(holder(key), direct, causing);
    }

    private static Holder<DamageType> holder(ResourceKey<DamageType> key)
    {
        Holder<DamageType> holder = TYPES.get(key);
        if (holder == null) throw new IllegalArgumentException("Unknown damage type " + key);
        return holder;
    }

    // magic
    public DamageSource m_269425_()
    {
        return source(DamageTypes.f_268515_);
    }

    // starve
    public DamageSource m_269064_()
    {
        return source(DamageTypes.f_268441_);
    }
}
