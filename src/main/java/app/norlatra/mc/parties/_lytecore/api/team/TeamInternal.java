/*
 * Keeps the registered alliance providers, entity resolvers and damage resolvers in arrays that
 * are replaced whole on each change, and runs them in registration order. A damage source becomes
 * an entity through the first damage resolver that returns one. Entities are then walked up their
 * ownership chain toward a player. The two resolved entities go to the providers until one gives
 * an answer other than PASS. An integration that throws is counted, and on its third throw it is
 * dropped from its array.
 */
package app.norlatra.mc.parties._lytecore.api.team;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.team.model.AllianceProvider;
import app.norlatra.mc.parties._lytecore.api.team.model.AlliedResult;
import app.norlatra.mc.parties._lytecore.api.team.model.DamageResolver;
import app.norlatra.mc.parties._lytecore.api.team.model.EntityResolver;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * For internal Parties resolvers and providers only.
 */
final class TeamInternal {

    /**
     * These arrays are never changed in place; they are swapped for new copies, and volatile makes
     * each new array visible to readers on other threads.
     */
    volatile static AllianceProvider[] PROVIDERS = new AllianceProvider[0];
    volatile static EntityResolver[] ENTITY_RESOLVERS = new EntityResolver[0];
    volatile static DamageResolver[] DAMAGE_RESOLVERS = new DamageResolver[0];

    /**
     * Throw counts per integration instance; an entry is removed once that instance reaches three.
     */
    private static final java.util.concurrent.ConcurrentHashMap<Object, AtomicInteger> FAULT_STRIKES = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Tenta resolver DamageSource para entidade.
     *
     * @param source DamageSource to resolve
     * @return Entity resolved or null
     */
    static Entity resolveDamageSource(DamageSource source) {
        // Reading the field once into a local keeps this loop on one array even if a fault removal
        // replaces the field meanwhile.
        var resolvers = DAMAGE_RESOLVERS;
        for (int i = 0, n = resolvers.length; i < n; i++) {
            var r = resolvers[i];
            try {
                Entity found = r.resolve(source);
                if (found != null)
                    return found;
            } catch (Throwable t) {
                // A throwing resolver is skipped and the loop goes on to the next one.
                handleFault(r, t, DAMAGE_RESOLVERS, arr -> DAMAGE_RESOLVERS = arr, DamageResolver[]::new);
            }
        }
        return null;
    }

    /**
     * resolve chain de entidade até o owner real.
     *
     * @param start Entity to resolve chain
     * @return Final resolved entity chain owner
     */
    static Entity resolveEntityOwner(Entity start) {
        if (start == null)
            return null;
        // Players are chain roots, so they are returned without asking any resolver.
        if (start instanceof Player)
            return start;

        Entity current = start;
        var resolvers = ENTITY_RESOLVERS;
        int len = resolvers.length;
        if (len == 0)
            return current;

        int depth = 0;
        // At most 8 hops, so a chain such as A to B to A stops here and returns whatever entity
        // the last hop reached.
        while (depth < 8) {
            Entity resolved = null;
            // Within one hop, the first resolver giving a non-null entity wins.
            for (int i = 0; i < len; i++) {
                var r = resolvers[i];
                try {
                    resolved = r.resolve(current);
                    if (resolved != null)
                        break;
                } catch (Throwable t) {
                    handleFault(r, t, ENTITY_RESOLVERS, arr -> ENTITY_RESOLVERS = arr, EntityResolver[]::new);
                }
            }

            // Null, or an entity that resolves to itself, means there is no further owner.
            if (resolved == null || resolved == current) {
                return current;
            } else if (resolved instanceof Player) {
                return resolved;
            } else {
                current = resolved;
                depth++;
            }
        }
        return current;
    }

    /**
     * Evaluates a tri-state alliance resolution.
     * @param trueSource Resolved source entity
     * @param trueTarget Resolved target entity
     * @param rawVictim  Raw target entity
     * @return {@link AlliedResult} with the tri-state evaluation.
     *
     */
    static AlliedResult evaluateTriState(Entity trueSource, Entity trueTarget, Entity rawVictim) {
        if (trueSource == null || trueTarget == null)
            return AlliedResult.PASS;

        // Same owner: a player's arrow hitting that player's wolf gives source player, target
        // player and victim wolf, so ALLIED; the wolf hitting the player itself has victim equal
        // to source, so PASS.
        if (trueSource == trueTarget || trueSource.equals(trueTarget)) {
            return (rawVictim != trueSource) ? AlliedResult.ALLIED : AlliedResult.PASS;
        }

        var providers = PROVIDERS;
        for (int i = 0, n = providers.length; i < n; i++) {
            var p = providers[i];
            try {
                var result = p.areAllied(trueSource, trueTarget);
                // A null answer counts the same as PASS.
                if (result != null && result != AlliedResult.PASS) {
                    return result;
                }
            } catch (Throwable t) {
                handleFault(p, t, PROVIDERS, arr -> PROVIDERS = arr, AllianceProvider[]::new);
            }
        }
        return AlliedResult.PASS;
    }

    static <T> T[] append(T[] array, T element, java.util.function.IntFunction<T[]> generator) {
        T[] copy = java.util.Arrays.copyOf(array, array.length + 1);
        copy[array.length] = element;
        return copy;
    }

    // Removes an integration from its array after its third fault
    private static synchronized <T> void handleFault(T faulty, Throwable t, T[] currentArray, Consumer<T[]> setter, java.util.function.IntFunction<T[]> generator) {
        int strikes = FAULT_STRIKES.computeIfAbsent(faulty, k -> new AtomicInteger()).incrementAndGet();
        if (strikes >= 3) {
            FAULT_STRIKES.remove(faulty);
            int count = 0;
            for (T r : currentArray) {
                if (r != faulty) count++;
            }
            // If the faulty instance is no longer in the array, the field stays as it is and
            // nothing is logged.
            if (count != currentArray.length) {
                T[] cleaned = generator.apply(count);
                int idx = 0;
                for (T r : currentArray) {
                    if (r != faulty) cleaned[idx++] = r;
                }
                setter.accept(cleaned);
                Parties.LOGGER_CORE.err("Faulty integration isolated and removed: " + faulty.getClass().getName(), t);
            }
        }
    }
}
