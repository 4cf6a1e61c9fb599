// Stand-in for the host's net.minecraft.world.phys.BlockHitResult (not the real class: see stubs/ in README.md).
package net.minecraft.world.phys;

/** The result of a ray cast against blocks: a block hit, or a miss at the ray's end. */
public class BlockHitResult extends HitResult {
    private final boolean miss;

    private BlockHitResult(boolean miss, Vec3 location) {
        super(location);
        this.miss = miss;
    }

    public static BlockHitResult miss(Vec3 location) {
        return new BlockHitResult(true, location);
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
