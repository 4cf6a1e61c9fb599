package app.norlatra.mc.parties._lytecore.api.team;

import app.norlatra.mc.parties._lytecore.api.team.model.TeamData;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * Internal storage that maps arbitrary third-party facets to any plugin's party runtime IDs.
 * This ensures data is isolated using the {@link TeamData} identifiers.
 *
 * <p>Uses a fixed-size {@code Object[]} per team instead of a per-team {@code HashMap}.</p>
 *
 * <p><b>Thread-safety:</b> {@code TEAM_STATES} is a plain {@link Int2ObjectOpenHashMap}
 * and is <em>not</em> safe for concurrent access.</p>
 */
public class TeamDataManager {

    /**
     * Starts at 1 because getOrCreateData treats 0 and negatives as no team; the atomic keeps IDs
     * unique even though TEAM_STATES has no locking.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /**
     * Data container mapping a team's runtime ID to a fixed-size array of Third-Party Objects.
     *
     * <p>Indexed by {@link TeamData#id}.</p>
     */
    private static final Int2ObjectMap<Object[]> TEAM_STATES = new Int2ObjectOpenHashMap<>();

    /** Capacity of the facet array. */
    private static final int MAX_FACETS = 16;

    /**
     * Generates a globally unique runtime ID for a party.
     *
     * @return The newly generated ID.
     */
    public static int generateRuntimeId() {
        return NEXT_ID.getAndIncrement();
    }

    /**
     * Gets or creates the data specific to the {@link TeamData} for a given runtime ID.
     *
     * @param runtimeId The party's transient runtime ID.
     * @param facet     The {@link TeamData} holding this specific third-party object.
     * @param factory   The factory to create the initial data if it doesn't exist.
     * @param <T>       The type of data to retrieve/create.
     * @return The existing or newly created data mapped to the runtime ID, or null for a non-positive ID.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getOrCreateData(int runtimeId, TeamData<T> facet, Supplier<T> factory) {
        // Returns without calling the factory or creating a slot array.
        if (runtimeId <= 0)
            return null;

        Object[] slots = TEAM_STATES.get(runtimeId);

        // Slots are created on first access, so a team that never stores facet data holds no
        // entry.
        if (slots == null) {
            slots = new Object[MAX_FACETS];
            TEAM_STATES.put(runtimeId, slots);
        }

        Object data = slots[facet.id];
        // The factory runs once per team and facet; if it returns null, it runs again on the next
        // call.
        if (data == null) {
            data = factory.get();
            slots[facet.id] = data;
        }

        return (T) data;
    }

    /**
     * Clears all internal Third-Party references for a party.
     *
     * @param runtimeId The ID of the deleted team.
     */
    public static void purgeTeamData(int runtimeId) {
        // Drops every facet at once; a later call with the same ID rebuilds fresh values through
        // the factories.
        TEAM_STATES.remove(runtimeId);
    }

}
