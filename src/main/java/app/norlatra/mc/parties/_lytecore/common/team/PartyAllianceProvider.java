package app.norlatra.mc.parties._lytecore.common.team;

import app.norlatra.mc.parties._lytecore.api.team.model.AllianceProvider;
import app.norlatra.mc.parties._lytecore.api.team.model.AlliedResult;
import app.norlatra.mc.parties._lytecore.common.registry.TeamRegistry;

import net.minecraft.world.entity.Entity;

/**
 * Routes alliance checks to the active team provider (the Parties one unless another mod replaced it).
 */
public class PartyAllianceProvider implements AllianceProvider {
    @Override
    public AlliedResult areAllied(Entity a, Entity b) {
        return TeamRegistry.getActiveProvider().areAllied(a, b);
    }
}
