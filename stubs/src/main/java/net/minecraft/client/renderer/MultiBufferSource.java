// Stand-in for Minecraft 1.20.1's MultiBufferSource: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface MultiBufferSource
{
    // getBuffer
    VertexConsumer m_6299_(RenderType renderType);

    // Vertices are accepted and dropped: nothing is drawn.
    class BufferSource implements MultiBufferSource
    {
        private static final VertexConsumer DISCARD = new VertexConsumer()
        {
            @Override
            public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z)
            {
                return this;
            }

            @Override
            public VertexConsumer m_85950_(float red, float green, float blue, float alpha)
            {
                return this;
            }

            @Override
            public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z)
            {
                return this;
            }

            @Override
            public void m_5752_()
            {
            }
        };

        @Override
        public VertexConsumer m_6299_(RenderType renderType)
        {
            return DISCARD;
        }

        // endBatch
        public void m_109912_(RenderType renderType)
        {
        }
    }
}
