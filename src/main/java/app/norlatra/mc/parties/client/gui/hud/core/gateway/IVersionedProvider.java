package app.norlatra.mc.parties.client.gui.hud.core.gateway;

import java.util.List;
import java.util.UUID;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

/**
 * A data gateway for any collection requiring structural dirty-checking via versioning.
 * Allows integrators to skip re-fetching and re-processing entire arrays if the underlying
 * data hasn't changed.
 */
public interface IVersionedProvider {

    /**
     * Returns the current collection.
     */
    List<UUID> get();

    /**
     * Returns a version number for this collection that changes whenever it is mutated.
     */
    long getVersion();

    /**
     * Factory for full-scale Versioned Reactivity.
     */
    static IVersionedProvider of(Supplier<List<UUID>> entities, LongSupplier version) {
        // Nothing is cached here; every call goes straight to the supplied functions.
        return new IVersionedProvider() {

            @Override
            public List<UUID> get() {
                // The supplier's list is returned as-is.
                return entities.get();
            }

            @Override
            public long getVersion() {
                // The version is read separately from get(), so the two reads are not taken
                // together.
                return version.getAsLong();
            }
        };
    }
}
