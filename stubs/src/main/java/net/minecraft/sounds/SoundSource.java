// Stand-in for Minecraft 1.20.1's SoundSource: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.sounds;

public enum SoundSource
{
    PLAYERS
}
