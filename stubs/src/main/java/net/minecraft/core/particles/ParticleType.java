// Stand-in for Minecraft 1.20.1's ParticleType: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions>
{
}
