// Stand-in for Minecraft 1.20.1's Difficulty: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world;

public enum Difficulty
{
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}
