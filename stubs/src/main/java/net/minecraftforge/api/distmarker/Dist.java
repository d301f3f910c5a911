// Stand-in for Forge 47 (Minecraft 1.20.1)'s Dist: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.api.distmarker;

public enum Dist
{
    CLIENT, DEDICATED_SERVER
}
