/*
 * Maps an Ars Nouveau familiar or summon to the entity that owns it, and returns null for any
 * other entity or when no owner id is present.
 */
package app.norlatra.mc.parties._dynamics.compat.ars;

import app.norlatra.mc.parties._lytecore.api.team.model.EntityResolver;

import com.hollingsworth.arsnouveau.api.entity.ISummon;
import com.hollingsworth.arsnouveau.api.familiar.IFamiliar;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class NouveauResolver implements EntityResolver {
    @Override
    public Entity resolve(Entity context) {
        // 1. Familiars
        if (context instanceof IFamiliar familiar) {
            return familiar.getOwner();
        }

        // 2. Summons (owner looked up as a player by UUID)
        if (context instanceof ISummon summon) {
            UUID ownerId = summon.m_21805_();
            if (ownerId != null) {
                return context.m_9236_().m_46003_(ownerId);
            }
        }

        return null;
    }
}
