// Stand-in for the host's net.minecraft.world.phys.HitResult (not the real class: see stubs/ in README.md).
package net.minecraft.world.phys;

/** Where a ray cast ended, and what (if anything) it hit. */
public abstract class HitResult {
    public enum Type {
        MISS,
        BLOCK
    }
}
