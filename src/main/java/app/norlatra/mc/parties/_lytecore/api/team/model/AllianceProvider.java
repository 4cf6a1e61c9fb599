package app.norlatra.mc.parties._lytecore.api.team.model;

import net.minecraft.world.entity.Entity;

/**
 * Strategy interface for resolving alliances between entities.
 * Providers return AlliedResult.ALLIED or NOT_ALLIED to abort resolution, or PASS to proceed.
 */
public interface AllianceProvider {
    /**
     * Receives owner-resolved entities; returning null counts as PASS.
     */
    AlliedResult areAllied(Entity a, Entity b);
}
