// Stand-in for Minecraft 1.20.1's DamageTypes: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla damage type keys, under their real ids (registry "minecraft:damage_type"). */
public interface DamageTypes
{
    ResourceKey<DamageType> f_268631_ = key("in_fire"); // IN_FIRE
    ResourceKey<DamageType> f_268450_ = key("lightning_bolt"); // LIGHTNING_BOLT
    ResourceKey<DamageType> f_268468_ = key("on_fire"); // ON_FIRE
    ResourceKey<DamageType> f_268546_ = key("lava"); // LAVA
    ResourceKey<DamageType> f_268434_ = key("hot_floor"); // HOT_FLOOR
    ResourceKey<DamageType> f_268612_ = key("in_wall"); // IN_WALL
    ResourceKey<DamageType> f_268613_ = key("cramming"); // CRAMMING
    ResourceKey<DamageType> f_268722_ = key("drown"); // DROWN
    ResourceKey<DamageType> f_268441_ = key("starve"); // STARVE
    ResourceKey<DamageType> f_268585_ = key("cactus"); // CACTUS
    ResourceKey<DamageType> f_268671_ = key("fall"); // FALL
    ResourceKey<DamageType> f_268576_ = key("fly_into_wall"); // FLY_INTO_WALL
    ResourceKey<DamageType> f_268724_ = key("out_of_world"); // FELL_OUT_OF_WORLD
    ResourceKey<DamageType> f_268433_ = key("generic"); // GENERIC
    ResourceKey<DamageType> f_268515_ = key("magic"); // MAGIC
    ResourceKey<DamageType> f_268493_ = key("wither"); // WITHER
    ResourceKey<DamageType> f_268482_ = key("dragon_breath"); // DRAGON_BREATH
    ResourceKey<DamageType> f_268752_ = key("dry_out"); // DRY_OUT
    ResourceKey<DamageType> f_268469_ = key("sweet_berry_bush"); // SWEET_BERRY_BUSH
    ResourceKey<DamageType> f_268444_ = key("freeze"); // FREEZE
    ResourceKey<DamageType> f_268669_ = key("stalagmite"); // STALAGMITE
    ResourceKey<DamageType> f_268659_ = key("falling_block"); // FALLING_BLOCK
    ResourceKey<DamageType> f_268526_ = key("falling_anvil"); // FALLING_ANVIL
    ResourceKey<DamageType> f_268513_ = key("falling_stalactite"); // FALLING_STALACTITE
    ResourceKey<DamageType> f_268656_ = key("sting"); // STING
    ResourceKey<DamageType> f_268566_ = key("mob_attack"); // MOB_ATTACK
    ResourceKey<DamageType> f_268511_ = key("mob_attack_no_aggro"); // MOB_ATTACK_NO_AGGRO
    ResourceKey<DamageType> f_268464_ = key("player_attack"); // PLAYER_ATTACK
    ResourceKey<DamageType> f_268739_ = key("arrow"); // ARROW
    ResourceKey<DamageType> f_268714_ = key("trident"); // TRIDENT
    ResourceKey<DamageType> f_268534_ = key("mob_projectile"); // MOB_PROJECTILE
    ResourceKey<DamageType> f_268428_ = key("fireworks"); // FIREWORKS
    ResourceKey<DamageType> f_268684_ = key("fireball"); // FIREBALL
    ResourceKey<DamageType> f_268556_ = key("unattributed_fireball"); // UNATTRIBUTED_FIREBALL
    ResourceKey<DamageType> f_268641_ = key("wither_skull"); // WITHER_SKULL
    ResourceKey<DamageType> f_268425_ = key("thrown"); // THROWN
    ResourceKey<DamageType> f_268530_ = key("indirect_magic"); // INDIRECT_MAGIC
    ResourceKey<DamageType> f_268440_ = key("thorns"); // THORNS
    ResourceKey<DamageType> f_268565_ = key("explosion"); // EXPLOSION
    ResourceKey<DamageType> f_268448_ = key("player_explosion"); // PLAYER_EXPLOSION
    ResourceKey<DamageType> f_268679_ = key("sonic_boom"); // SONIC_BOOM
    ResourceKey<DamageType> f_268650_ = key("bad_respawn_point"); // BAD_RESPAWN_POINT
    ResourceKey<DamageType> f_286973_ = key("outside_border"); // OUTSIDE_BORDER
    ResourceKey<DamageType> f_286979_ = key("generic_kill"); // GENERIC_KILL

    private static ResourceKey<DamageType> key(String name)
    {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")), new ResourceLocation(name));
    }
}
