// Stand-in for Minecraft 1.20.1's HumanoidArm: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity;

public enum HumanoidArm
{
    LEFT,
    RIGHT;

    // getOpposite
    public HumanoidArm m_20828_()
    {
        return this == LEFT ? RIGHT : LEFT;
    }
}
