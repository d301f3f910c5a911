// Stand-in for Minecraft 1.20.1's Abilities: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.player;

public class Abilities
{
    public boolean f_35934_; // invulnerable
    public boolean f_35937_; // instabuild (creative)
}
