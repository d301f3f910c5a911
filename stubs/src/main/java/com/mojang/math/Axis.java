// Stand-in for Minecraft 1.20.1's Axis: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis
{
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians); // XP
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians); // YP
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians); // ZP

    Quaternionf m_252961_(float radians); // rotation

    default Quaternionf m_252977_(float degrees) // rotationDegrees
    {
        return m_252961_(degrees * ((float) Math.PI / 180F));
    }
}
