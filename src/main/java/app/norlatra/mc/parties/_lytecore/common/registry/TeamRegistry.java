/*
 * Holds the single team provider used for team lookups, starting with a built-in no-op provider.
 * registerProvider replaces whatever is active and logs a warning when it displaces a provider
 * other than that default. getActiveProvider returns the current provider.
 */
package app.norlatra.mc.parties._lytecore.common.registry;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.team.model.AbstractTeamProvider;
import app.norlatra.mc.parties._lytecore.api.team.model.AlliedResult;
import app.norlatra.mc.parties._lytecore.api.team.model.TeamProvider;
import app.norlatra.mc.parties._lytecore.common.data.RangeType;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class TeamRegistry {
    /**
     * Gives neutral answers when no team system is registered: no members, PASS for alliance
     * checks, zero for member counts and -1 as the runtime team ID.
     */
    private static final TeamProvider EMPTY = new AbstractTeamProvider() {
        @Override public Player[] getOnlineTeamMembers(UUID partyId) { return new Player[0]; }
        @Override public AlliedResult areAllied(Entity source, Entity target) { return AlliedResult.PASS; }
        @Override public int processTeamMembers(Entity source, Entity excludeTarget, RangeType range, Consumer<Player> action){ return 0; }
        @Override public int populateEligibleMembers(Entity source, boolean includeSelf, RangeType range, Player[] cacheToModify) { return 0; }
        @Override public int getTeamRuntimeId(Player player) { return -1; }
    };

    private static TeamProvider activeProvider = EMPTY;

    /**
     * Called by external mods to register their Teams architecture.
     * @param modId The ID of the mod registering the provider (for logging).
     * @param provider Custom Team API to be inserted.
     */
    public static void registerProvider(String modId, TeamProvider provider) {
        // This only warns. The later registration still takes effect, so a second provider
        // replaces the first, with this log line as the only trace.
        if (activeProvider != null && activeProvider != EMPTY) {
            Parties.LOGGER_CORE.warn("Mod {} is overwriting the active TeamProvider! Only one team system can be active.", modId);
        }
        activeProvider = provider;
        Parties.LOGGER_CORE.info("Registered TeamProvider from: {}", modId);
    }

    /**
     * @return the active team provider
     */
    public static TeamProvider getActiveProvider() {
        return activeProvider;
    }
}
