// Stand-in for Minecraft 1.20.1's Camera: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera
{
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);

    // getPosition
    public final Vec3 m_90583_()
    {
        return position;
    }
}
