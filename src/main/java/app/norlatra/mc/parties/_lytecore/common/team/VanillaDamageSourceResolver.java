package app.norlatra.mc.parties._lytecore.common.team;

import app.norlatra.mc.parties._lytecore.api.team.model.DamageResolver;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/**
 * Placeholder until the team bridge is written (its own issue), so that the tree compiles.
 */
public class VanillaDamageSourceResolver implements DamageResolver {
    @Override
    public Entity resolve(DamageSource source) { throw new UnsupportedOperationException("VanillaDamageSourceResolver"); }
}
