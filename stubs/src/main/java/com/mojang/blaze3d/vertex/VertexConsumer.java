// Stand-in for Minecraft 1.20.1's VertexConsumer: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer
{
    // vertex
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    // color
    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    // normal
    VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z);

    // endVertex
    void m_5752_();
}
