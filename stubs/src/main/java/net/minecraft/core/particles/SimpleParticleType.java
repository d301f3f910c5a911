// Stand-in for Minecraft 1.20.1's SimpleParticleType: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions
{
    private final String name;

    SimpleParticleType(String name)
    {
        this.name = name;
    }

    @Override
    public SimpleParticleType m_6012_()
    {
        return this;
    }

    @Override
    public String toString()
    {
        return "minecraft:" + name;
    }
}
