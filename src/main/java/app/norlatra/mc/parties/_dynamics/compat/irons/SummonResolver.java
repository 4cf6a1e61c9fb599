/*
 * Resolves an Iron's Spellbooks magic summon to its summoner, and every other entity to null.
 */
package app.norlatra.mc.parties._dynamics.compat.irons;

import app.norlatra.mc.parties._lytecore.api.team.model.EntityResolver;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import net.minecraft.world.entity.Entity;

public class SummonResolver implements EntityResolver {
    @Override
    public Entity resolve(Entity entity) {
        return (entity instanceof IMagicSummon summon) ? summon.getSummoner() : null;
    }
}
