package app.norlatra.mc.parties._lytecore.common.team;

import app.norlatra.mc.parties._lytecore.api.team.model.EntityResolver;
import app.norlatra.mc.parties._lytecore.common.config.LyteCoreConfig;
import app.norlatra.mc.parties._lytecore.common.config.LyteCoreConfig.SourceResolver;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Maps a vanilla entity to the one behind it, each kind only while its switch in RESOLVER_MASK is on:
 * projectile to shooter, tamed animal to owner, traceable entity to caster, mount to rider, leashed mob to holder.
 */
public class VanillaEntityResolver implements EntityResolver {
    @Override
    public Entity resolve(Entity entity) {
        int mask = LyteCoreConfig.RESOLVER_MASK;
        // Projectiles are traceable too; they answer to their own switch only.
        if (entity instanceof Projectile projectile)
            return (mask & SourceResolver.PROJECTILES.flag) != 0 ? projectile.m_19749_() : null;
        if ((mask & SourceResolver.TAMED.flag) != 0 && entity instanceof OwnableEntity ownable && ownable.m_269323_() != null)
            return ownable.m_269323_();
        if ((mask & SourceResolver.TRACEABLE.flag) != 0 && entity instanceof TraceableEntity traceable && traceable.m_19749_() != null)
            return traceable.m_19749_();
        if ((mask & SourceResolver.MOUNTS.flag) != 0 && entity.m_146895_() != null)
            return entity.m_146895_();
        if ((mask & SourceResolver.LEASHES.flag) != 0 && entity instanceof Mob mob)
            return mob.m_21524_();
        return null;
    }
}
