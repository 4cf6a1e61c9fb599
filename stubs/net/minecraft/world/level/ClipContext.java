// Stand-in for the host's net.minecraft.world.level.ClipContext (not the real class: see stubs/ in README.md).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray cast request: from, to, which block shapes and fluids stop it, and who casts it (only its end is used here). */
public class ClipContext {
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.to = to;
    }

    public Vec3 getTo() {
        return to;
    }

    public enum Block {
        VISUAL
    }

    public enum Fluid {
        NONE
    }
}
