// Stand-in for the host's com.mojang.blaze3d.vertex.PoseStack (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

// A real stack of pose (position) matrices.
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f()));
    }

    // translate
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    // translate
    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    // scale
    public void m_85841_(float x, float y, float z) {
        poses.getLast().pose.scale(x, y, z);
    }

    // mulPose: rotates by a quaternion
    public void m_252781_(Quaternionf rotation) {
        poses.getLast().pose.rotate(rotation);
    }

    // mulPoseMatrix
    public void m_252931_(Matrix4f matrix) {
        poses.getLast().pose.mul(matrix);
    }

    // pushPose
    public void m_85836_() {
        poses.addLast(new Pose(new Matrix4f(poses.getLast().pose)));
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

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        // pose: the position matrix
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
