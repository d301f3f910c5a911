// Stand-in for Minecraft 1.20.1's ParticleTypes: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.core.particles;

public class ParticleTypes
{
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("crit"); // CRIT
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("enchanted_hit"); // ENCHANTED_HIT
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod"); // END_ROD
}
