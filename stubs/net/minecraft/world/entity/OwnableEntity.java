// Stand-in for the host's net.minecraft.world.entity.OwnableEntity (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.level.Level;

/** An entity with an owner (a tamed animal), known by the owner's UUID. */
public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();

    Level m_9236_();

    /** getOwner: the owner while it is a player in the same level. */
    @Nullable
    default LivingEntity m_269323_() {
        UUID owner = getOwnerUUID();
        return owner == null ? null : m_9236_().m_46003_(owner);
    }
}
