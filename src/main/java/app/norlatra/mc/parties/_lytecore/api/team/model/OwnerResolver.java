package app.norlatra.mc.parties._lytecore.api.team.model;

import net.minecraft.world.entity.Entity;

/**
 * @deprecated Keeping for compatibility, use {@link EntityResolver} and {@link DamageResolver} instead.
 */
@Deprecated(since = "2.4.0", forRemoval = true)
@FunctionalInterface
public interface OwnerResolver {
    /**
     * Resolve the owner entity.
     *
     * @param target The object to resolve.
     * @return The {@link Entity} associated with it.
     */
    Entity decode(Object target);
}
