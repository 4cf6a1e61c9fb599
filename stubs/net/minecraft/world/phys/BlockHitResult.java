// Stand-in for the host's net.minecraft.world.phys.BlockHitResult (not the real class: see stubs/ in README.md).
package net.minecraft.world.phys;

/** The result of a ray cast against blocks; the levels here hold none, so every cast misses. */
public class BlockHitResult extends HitResult {
    public static BlockHitResult miss(Vec3 location) {
        return new BlockHitResult();
    }

    /** getType */
    public Type m_6662_() {
        return Type.MISS;
    }
}
