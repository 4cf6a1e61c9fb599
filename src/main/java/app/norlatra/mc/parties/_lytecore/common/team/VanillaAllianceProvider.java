package app.norlatra.mc.parties._lytecore.common.team;

import app.norlatra.mc.parties._lytecore.api.team.model.AllianceProvider;
import app.norlatra.mc.parties._lytecore.api.team.model.AlliedResult;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Team;

/**
 * Scoreboard teams: two entities on allied teams are ALLIED; anything else is left to later providers.
 */
public class VanillaAllianceProvider implements AllianceProvider {
    @Override
    public AlliedResult areAllied(Entity a, Entity b) {
        // m_5647_ is getTeam; the teams are compared directly so Entity#isAlliedTo (and its mixin) is not re-entered.
        Team team = a.m_5647_();
        return team != null && team.m_83536_(b.m_5647_()) ? AlliedResult.ALLIED : AlliedResult.PASS;
    }
}
