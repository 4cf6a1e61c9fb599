package app.norlatra.mc.parties._lytecore.api.team.model;

/**
 * A class used to identify and store external data or facets for a team.
 *
 * <p>
 * Use this to associate temporary, third-party state with live party
 * instances.
 * </p>
 *
 * @param <T> The type of the data being stored/retrieved.
 */

public final class TeamData<T> {

    /**
     * Counts up from 0 in registration order and indexes 16-slot arrays, so a 17th key (id 16) is
     * rejected by registerFacet.
     */
    private static int NEXT_ID = 0;

    public final int id;
    public final String name;

    private TeamData(String name) {
        synchronized (TeamData.class) {
            this.id = NEXT_ID++;
        }
        this.name = name;
    }

    /**
     * Defines a new type of {@link TeamData} to uniquely identify a piece of data.
     *
     * @param name The identifier for this team data (e.g.,
     *             "yourmod:my_team_state").
     * @param <T>  The type of the data being stored.
     * @return A new {@link TeamData} instance.
     */

    public static <T> TeamData<T> register(String name) {

        // Each call creates a new key even for a repeated name; keys differ by id, not name.
        return new TeamData<>(name);
    }

}
