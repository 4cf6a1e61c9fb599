// Stand-in for the host's net.minecraft.client.Camera (not the real class: see stubs/ in README.md).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

// The point the world is seen from and its rotation.
public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private final Quaternionf rotation = new Quaternionf();

    // places the camera: position and yaw/pitch in degrees
    public void setup(Vec3 position, float yRot, float xRot) {
        this.position = position;
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
    }

    // getPosition
    public Vec3 m_90583_() {
        return position;
    }

    // rotation
    public Quaternionf m_253121_() {
        return rotation;
    }
}
