package app.norlatra.mc.parties._lytecore.common.team;

import app.norlatra.mc.parties._lytecore.api.team.model.EntityResolver;

import net.minecraft.world.entity.Entity;

/**
 * Placeholder until the team bridge is written (its own issue), so that the tree compiles.
 */
public class VanillaEntityResolver implements EntityResolver {
    @Override
    public Entity resolve(Entity entity) { throw new UnsupportedOperationException("VanillaEntityResolver"); }
}
