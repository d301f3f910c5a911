// Stand-in for Minecraft 1.20.1's Input: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.player;

// The movement keys of one client tick.
public class Input
{
    public float f_108566_; // leftImpulse
    public float f_108567_; // forwardImpulse
    public boolean f_108572_; // jumping
}
