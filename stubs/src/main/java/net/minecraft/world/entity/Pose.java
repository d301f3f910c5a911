// Stand-in for Minecraft 1.20.1's Pose: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity;

public enum Pose
{
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING
}
