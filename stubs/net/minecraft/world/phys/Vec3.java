// Stand-in for the host's net.minecraft.world.phys.Vec3 (not the real class: see stubs/ in README.md).
package net.minecraft.world.phys;

/** An immutable 3D vector or position. */
public class Vec3 {
    /** x */
    public final double f_82479_;
    /** y */
    public final double f_82480_;
    /** z */
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }
}
