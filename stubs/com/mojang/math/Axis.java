// Stand-in for the host's com.mojang.math.Axis (not the real class: see stubs/ in README.md).
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

// A rotation axis that makes JOML quaternions.
@FunctionalInterface
public interface Axis {
    // the positive Z axis
    Axis f_252403_ = of(new Vector3f(0.0F, 0.0F, 1.0F));

    // rotation around this axis, in radians
    Quaternionf m_252961_(float radians);

    // rotationDegrees: rotation around this axis, in degrees
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }

    private static Axis of(Vector3f axis) {
        return radians -> new Quaternionf().rotationAxis(radians, axis);
    }
}
