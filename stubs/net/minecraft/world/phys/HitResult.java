// Stand-in for the host's net.minecraft.world.phys.HitResult (not the real class: see stubs/ in README.md).
package net.minecraft.world.phys;

/** Where a ray cast ended, and what (if anything) it hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** getType */
    public abstract Type m_6662_();

    public Vec3 getLocation() {
        return location;
    }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
