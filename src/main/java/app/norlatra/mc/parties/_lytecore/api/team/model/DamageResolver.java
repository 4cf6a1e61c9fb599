package app.norlatra.mc.parties._lytecore.api.team.model;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/**
 * Strategy interface that inspects a {@link DamageSource} and resolves the underlying attacker.
 */
@FunctionalInterface
public interface DamageResolver {
    /**
     * Return null to defer to later resolvers and the fallbacks; three throws remove the resolver.
     */
    Entity resolve(DamageSource source);
}
