package app.norlatra.mc.parties._lytecore.api.team.model;

import net.minecraft.world.entity.Entity;

/**
 * Strategy interface used to resolve the owner/root entity hidden behind custom integrations.
 */
@FunctionalInterface
public interface EntityResolver {
    /**
     * Return null or the input to end the chain; other results are resolved again, up to 8 hops.
     */
    Entity resolve(Entity entity);
}
