// Stand-in for the host's net.minecraft.world.entity.TraceableEntity (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity;

import javax.annotation.Nullable;

/** An entity made or sent by another (a projectile, evoker fangs, primed TNT). */
public interface TraceableEntity {
    /** getOwner */
    @Nullable
    Entity m_19749_();
}
