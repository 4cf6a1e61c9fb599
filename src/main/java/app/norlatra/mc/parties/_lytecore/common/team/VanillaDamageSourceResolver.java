package app.norlatra.mc.parties._lytecore.common.team;

import app.norlatra.mc.parties._lytecore.api.team.model.DamageResolver;
import app.norlatra.mc.parties._lytecore.common.config.LyteCoreConfig;
import app.norlatra.mc.parties._lytecore.common.config.LyteCoreConfig.SourceResolver;
import app.norlatra.mc.parties.mixin_util._lytecore.ActiveActionContext;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.TraceableEntity;

/**
 * Finds the attacker behind damage that names none directly, each kind only while its switch in RESOLVER_MASK is on:
 * a lightning bolt to the player who called it, an igniter's explosive (TNT) to the igniter.
 */
public class VanillaDamageSourceResolver implements DamageResolver {
    @Override
    public Entity resolve(DamageSource source) {
        int mask = LyteCoreConfig.RESOLVER_MASK;
        // Lightning damage carries no entity; it is dealt while the bolt ticks (LevelTickMixin records it).
        if ((mask & SourceResolver.LIGHTNING.flag) != 0 && ActiveActionContext.currentlyTickingEntity instanceof LightningBolt bolt)
            return bolt.m_147158_();
        if ((mask & SourceResolver.INDIRECT.flag) != 0 && source.m_7640_() instanceof TraceableEntity explosive)
            return explosive.m_19749_();
        return null;
    }
}
