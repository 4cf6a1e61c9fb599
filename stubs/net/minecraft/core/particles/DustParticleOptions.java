// Stand-in for the host's net.minecraft.core.particles.DustParticleOptions (not the real class: see stubs/ in README.md).
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** A coloured dust particle: colour (r, g, b in 0..1) and size. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public String toString() {
        return "dust " + color.x + " " + color.y + " " + color.z + " " + scale;
    }
}
