// Stand-in for Forge 47 (Minecraft 1.20.1)'s NetworkDirection: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.network;

public enum NetworkDirection
{
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
