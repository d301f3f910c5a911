// Stand-in for Minecraft 1.20.1's EntityType: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;

/** An entity kind: its id and base size; registered in BuiltInRegistries.ENTITY_TYPE under its real id. */
public class EntityType<T extends Entity>
{
    public static final EntityType<Player> f_20532_ = register("player", 0.6F, 1.8F); // PLAYER
    public static final EntityType<ItemEntity> f_20461_ = register("item", 0.25F, 0.25F); // ITEM
    public static final EntityType<ThrownTrident> f_20470_ = register("trident", 0.5F, 0.5F); // TRIDENT

    private final String descriptionId;
    private final EntityDimensions dimensions;

    public EntityType(String descriptionId, EntityDimensions dimensions)
    {
        this.descriptionId = descriptionId;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, float width, float height)
    {
        EntityType<T> type = new EntityType<>("entity.minecraft." + name, EntityDimensions.m_20395_(width, height));
        BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    // getDimensions
    public EntityDimensions m_20680_()
    {
        return dimensions;
    }

    @Override
    public String toString()
    {
        return descriptionId;
    }
}
