// Stand-in for Minecraft 1.20.1's WalkAnimationState: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity;

/** Limb swing: a position that advances by the speed each tick. */
public class WalkAnimationState
{
    private float speedOld;
    private float speed;
    private float position;

    // speed(partialTick)
    public float m_267711_(float partialTick)
    {
        return speedOld + (speed - speedOld) * partialTick;
    }

    // position(partialTick)
    public float m_267590_(float partialTick)
    {
        return position - speed * (1.0F - partialTick);
    }
}
