package app.norlatra.mc.parties._lytecore.common.registry;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.team.AllianceAPI;
import app.norlatra.mc.parties._lytecore.common.config.LyteCoreConfig;
import app.norlatra.mc.parties._lytecore.common.team.PartyAllianceProvider;
import app.norlatra.mc.parties._lytecore.common.team.VanillaAllianceProvider;
import app.norlatra.mc.parties._lytecore.common.team.VanillaDamageSourceResolver;
import app.norlatra.mc.parties._lytecore.common.team.VanillaEntityResolver;

import net.minecraft.world.level.GameRules;

/**
 * Registers alliance providers and owner resolvers from the LyteCore config bit masks.
 */
public class AllianceRegistry {
    /**
     * Game rule controlling whether allied entities may damage one another
     * (e.g. party members friendly-firing each other).
     */
    public static final GameRules.Key<GameRules.BooleanValue> ALLOW_FRIENDLY_FIRE =
            GameRules.m_46189_("allowFriendlyFire", GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(true));

    /**
     * If you register a custom entity resolver in LyteCore, you must add a mapping in the config &
     * add it to this mask.
     */
    private static final int ENTITY_RESOLVER_MASK =
            LyteCoreConfig.SourceResolver.PROJECTILES.flag
            | LyteCoreConfig.SourceResolver.TAMED.flag
            | LyteCoreConfig.SourceResolver.TRACEABLE.flag
            | LyteCoreConfig.SourceResolver.MOUNTS.flag
            | LyteCoreConfig.SourceResolver.LEASHES.flag;
    /**
     * If you register a custom damage source resolver in LyteCore, you must add a mapping in the config &
     * add it to this mask.
     */
    private static final int DAMAGE_RESOLVER_MASK =
            LyteCoreConfig.SourceResolver.INDIRECT.flag
            | LyteCoreConfig.SourceResolver.LIGHTNING.flag;

    public static void initTeamRegistration() {
        // The Parties provider needs both its mask bit and partiesUtilized. The vanilla provider
        // below needs only its bit, so both can end up registered.
        if ((LyteCoreConfig.PROVIDER_MASK & LyteCoreConfig.RoutingProvider.PARTY.flag) != 0 && LyteCoreConfig.partiesUtilized) {
            Parties.LOGGER_CORE.info("Registering Team Provider: Parties");
            AllianceAPI.registerProvider(new PartyAllianceProvider());
        }
        if ((LyteCoreConfig.PROVIDER_MASK & LyteCoreConfig.RoutingProvider.VANILLA.flag) != 0) {
            Parties.LOGGER_CORE.info("Registering Team Provider: Scoreboard Teams (Vanilla)");
            AllianceAPI.registerProvider(new VanillaAllianceProvider());
        }

        // Register all enabled resolvers
        if ((LyteCoreConfig.RESOLVER_MASK & ENTITY_RESOLVER_MASK) != 0) {
            Parties.LOGGER_CORE.info("Registering Owner Resolver: Vanilla Entities");
            AllianceAPI.registerEntityResolver(new VanillaEntityResolver());
        }
        // As with entities, any single damage flag (INDIRECT or LIGHTNING) registers the full
        // damage source resolver.
        if ((LyteCoreConfig.RESOLVER_MASK & DAMAGE_RESOLVER_MASK) != 0) {
            Parties.LOGGER_CORE.info("Registering Owner Resolver: Vanilla Damage Sources");
            AllianceAPI.registerDamageResolver(new VanillaDamageSourceResolver());
        }
    }
}
