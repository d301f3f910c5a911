// Stand-in for Minecraft 1.20.1's Options: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client;

public class Options
{
    public boolean f_92062_; // hideGui
}
