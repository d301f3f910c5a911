// Stand-in for Minecraft 1.20.1's InteractionHand: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world;

public enum InteractionHand
{
    MAIN_HAND,
    OFF_HAND
}
