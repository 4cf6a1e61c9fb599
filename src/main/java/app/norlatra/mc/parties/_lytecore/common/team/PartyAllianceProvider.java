package app.norlatra.mc.parties._lytecore.common.team;

import app.norlatra.mc.parties._lytecore.api.team.model.AllianceProvider;
import app.norlatra.mc.parties._lytecore.api.team.model.AlliedResult;

import net.minecraft.world.entity.Entity;

/**
 * Placeholder until the team bridge is written (its own issue), so that the tree compiles.
 */
public class PartyAllianceProvider implements AllianceProvider {
    @Override
    public AlliedResult areAllied(Entity a, Entity b) { throw new UnsupportedOperationException("PartyAllianceProvider"); }
}
