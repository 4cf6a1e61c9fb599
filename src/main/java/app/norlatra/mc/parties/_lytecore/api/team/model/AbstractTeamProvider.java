package app.norlatra.mc.parties._lytecore.api.team.model;

/**
 * Abstract base class for a TeamProvider that utilizes the third-party
 * {@link TeamData} facets.
 *
 * <p>Internal bookkeeping of facets uses a fixed-size {@code Object[]} array
 * indexed by {@link TeamData#id}.</p>
 */
public abstract class AbstractTeamProvider implements TeamProvider {

    private final Object[] facets = new Object[16];

    protected <T> void registerFacet(TeamData<T> key, T implementation) {
        // IDs start at 0, so only the upper bound needs checking; it matches the 16 slots used
        // elsewhere.
        if (key.id >= facets.length) {
            throw new IllegalStateException("Facet ID exceeds array bounds. Resize the facet buffer.");
        }
        facets[key.id] = implementation;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(TeamData<T> data) {
        // Returns null for any facet this provider never registered.
        if (data.id >= facets.length) {
            return null;
        }
        return (T) facets[data.id];
    }
}
