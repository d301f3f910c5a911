// Stand-in for Minecraft 1.20.1's PoseStack: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Keeps a stack of pose and normal matrices for rendering transforms; unlike Minecraft's popPose,
 * which just removes the entry, popping the last remaining pose here throws IllegalStateException.
 */
public class PoseStack
{
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack()
    {
        poseStack.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    // translate
    public void m_85837_(double x, double y, double z)
    {
        m_252880_((float) x, (float) y, (float) z);
    }

    // translate
    public void m_252880_(float x, float y, float z)
    {
        poseStack.getLast().pose.translate(x, y, z);
    }

    // scale: a uniform scale keeps the normal matrix except for its sign
    public void m_85841_(float x, float y, float z)
    {
        Pose pose = poseStack.getLast();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) {
                pose.normal.scale(-1.0F);
            }
        } else {
            float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
            float k = (float) (1.0 / Math.cbrt(ix * iy * iz));
            pose.normal.scale(k * ix, k * iy, k * iz);
        }
    }

    // mulPose
    public void m_252781_(Quaternionf rotation)
    {
        Pose pose = poseStack.getLast();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    // pushPose
    public void m_85836_()
    {
        Pose last = poseStack.getLast();
        poseStack.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    // popPose
    public void m_85849_()
    {
        if (poseStack.size() <= 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        poseStack.removeLast();
    }

    // last
    public Pose m_85850_()
    {
        return poseStack.getLast();
    }

    public static final class Pose
    {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal)
        {
            this.pose = pose;
            this.normal = normal;
        }

        // pose
        public Matrix4f m_252922_()
        {
            return pose;
        }

        // normal
        public Matrix3f m_252943_()
        {
            return normal;
        }
    }
}
