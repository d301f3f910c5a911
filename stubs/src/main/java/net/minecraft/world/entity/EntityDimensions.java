// Stand-in for Minecraft 1.20.1's EntityDimensions: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity;

public class EntityDimensions
{
    public final float f_20377_; // width
    public final float f_20378_; // height

    public EntityDimensions(float width, float height)
    {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    // scalable
    public static EntityDimensions m_20395_(float width, float height)
    {
        return new EntityDimensions(width, height);
    }
}
