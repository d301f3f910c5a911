// Stand-in for Minecraft 1.20.1's MobEffectCategory: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.effect;

public enum MobEffectCategory
{
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
