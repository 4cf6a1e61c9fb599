package app.norlatra.mc.parties._lytecore.api.team.model;

import app.norlatra.mc.parties._lytecore.common.data.RangeType;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The TeamProvider interface is the core abstraction.
 *
 * <ul>
 *     <li>{@link #getOnlineTeamMembers} - Retrieves online party members.</li>
 *     <li>{@link #areAllied} - Checks alliance between two entities.</li>
 *     <li>{@link #populateEligibleMembers} - Retrieves eligible party members within a range.</li>
 *     <li>{@link #getData} - Accesses registered data facet.</li>
 *     <li>{@link #getTeamRuntimeId} - Retrieves runtime ID for a party member.</li>
 * </ul>
 *
 * <p>
 * This abstraction allows any party/factions/guild/etc tool/backend to be plugged in.
 * </p>
 *
 * @see app.norlatra.mc.parties._lytecore.api.team.AllianceAPI
 */
public interface TeamProvider {

    /**
     * Gets all online team members for a given party ID.
     *
     * @param partyId The ID of the party.
     * @return An array of online player members.
     */
    Player[] getOnlineTeamMembers(UUID partyId);

    /**
     * Checks if two entities are allied according to the party system rules.
     *
     * @param entity1 The first entity (often, the attacker or source).
     * @param entity2 The second entity (often, the victim or target).
     * @return Allied status result.
     */
    AlliedResult areAllied(Entity entity1, Entity entity2);

    /**
     * Finds eligible team members currently nearby an entity and writes them into a buffer.
     *
     * @param sourceEntity        The entity seeking allies.
     * @param includeSourceEntity Whether to include the source entity in the results.
     * @param rangeDistance       The {@link RangeType} defining the search radius.
     * @param out                 The buffer to fill with found members.
     * @return The number of members found and written into {@code out}.
     */
    int populateEligibleMembers(Entity sourceEntity, boolean includeSourceEntity, RangeType rangeDistance, Player[] out);

    /**
     * Iterates over eligible team members nearby an entity.
     *
     * @param sourceEntity   The entity seeking allies.
     * @param excludedEntity The entity to leave out.
     * @param rangeDistance  The search range.
     * @param action         Consumer for found members.
     * @return The number of members processed.
     */
    int processTeamMembers(Entity sourceEntity, Entity excludedEntity, RangeType rangeDistance, Consumer<Player> action);

    /**
     * Retrieves third-party facet data.
     *
     * @param data The {@link TeamData} specific to the desired third-party facet
     *             and its type.
     * @param <T>  The expected type of the third-party object.
     * @return The data object or null if not found or facet not supported.
     */
    <T> T getData(TeamData<T> data);

    /**
     * Returns a stable runtime ID to use for facet data storage.
     * <p>
     * This ID can be used with
     * {@link app.norlatra.mc.parties._lytecore.api.team.TeamDataManager#getOrCreateData},
     * which ignores IDs that are not positive.
     * </p>
     *
     * @param member The player whose party is being identified.
     * @return The runtime ID of the member's party.
     */
    int getTeamRuntimeId(Player member);

}
