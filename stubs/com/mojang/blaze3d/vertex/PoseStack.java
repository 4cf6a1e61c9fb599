// Stand-in for the host's com.mojang.blaze3d.vertex.PoseStack (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

// A real stack of pose (position) and normal matrices.
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    // translate
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    // translate
    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    // scale (the normal matrix gets the inverse scale, as normals must)
    public void m_85841_(float x, float y, float z) {
        Pose last = poses.getLast();
        last.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) {
                last.normal.scale(-1.0F);
            }
        } else {
            float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
            float cbrt = (float) Math.cbrt(ix * iy * iz);
            last.normal.scale(cbrt * ix, cbrt * iy, cbrt * iz);
        }
    }

    // mulPose: rotates by a quaternion
    public void m_252781_(Quaternionf rotation) {
        Pose last = poses.getLast();
        last.pose.rotate(rotation);
        last.normal.rotate(rotation);
    }

    // mulPoseMatrix
    public void m_252931_(Matrix4f matrix) {
        poses.getLast().pose.mul(matrix);
    }

    // pushPose
    public void m_85836_() {
        Pose last = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    // popPose
    public void m_85849_() {
        poses.removeLast();
    }

    // last: the current pose
    public Pose m_85850_() {
        return poses.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        // pose: the position matrix
        public Matrix4f m_252922_() {
            return pose;
        }

        // normal: the normal matrix
        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
