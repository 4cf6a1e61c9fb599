package app.norlatra.mc.parties._lytecore.api.team;

import app.norlatra.mc.parties._lytecore.api.team.model.AllianceProvider;
import app.norlatra.mc.parties._lytecore.api.team.model.AlliedResult;
import app.norlatra.mc.parties._lytecore.api.team.model.DamageResolver;
import app.norlatra.mc.parties._lytecore.api.team.model.EntityResolver;
import app.norlatra.mc.parties._lytecore.api.team.model.OwnerResolver;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/**
 * AllianceAPI — the public facade for Parties-powered alliance resolution.
 *
 * <p>Queries go through {@link #evaluate} or {@link #areAllied};
 * the register methods add providers and resolvers.</p>
 */
public class AllianceAPI {

    /**
     * Registers a new alliance provider.
     */
    public static synchronized void registerProvider(AllianceProvider provider) {
        // Copy-on-write: the lock stops two registrations from losing one another, and readers
        // iterate the old array undisturbed until the volatile field is swapped.
        TeamInternal.PROVIDERS = TeamInternal.append(TeamInternal.PROVIDERS, provider, AllianceProvider[]::new);
    }

    /**
     * Registers a resolver for entity ownership / proxy chains.
     */
    public static synchronized void registerEntityResolver(EntityResolver resolver) {
        TeamInternal.ENTITY_RESOLVERS = TeamInternal.append(TeamInternal.ENTITY_RESOLVERS, resolver, EntityResolver[]::new);
    }

    /**
     * Registers a resolver for DamageSource inspection.
     */
    public static synchronized void registerDamageResolver(DamageResolver resolver) {
        TeamInternal.DAMAGE_RESOLVERS = TeamInternal.append(TeamInternal.DAMAGE_RESOLVERS, resolver, DamageResolver[]::new);
    }

    /**
     * Overload para OwnerResolver antigo
     */
    @Deprecated(since = "2.0.0", forRemoval = true)
    public static synchronized void registerResolver(OwnerResolver legacyResolver) {
        // The same legacy decode receives both entities and damage sources, and each wrapper is a
        // separate registered object with its own fault count.
        registerEntityResolver(legacyResolver::decode);
        registerDamageResolver(legacyResolver::decode);
    }

    /**
     * Tenta verificar se duas entidades são aliadas
     *
     * @return {@link AlliedResult#ALLIED}, {@link AlliedResult#NOT_ALLIED} or {@link AlliedResult#PASS} when nothing decides
     */
    public static AlliedResult evaluate(Entity rawSource, Entity rawVictim) {
        // Nulls and self-hits return PASS, so no resolver or provider runs for them.
        if (rawSource == null || rawVictim == null || rawSource == rawVictim) {
            return AlliedResult.PASS;
        }

        Entity trueSource = TeamInternal.resolveEntityOwner(rawSource);
        Entity trueTarget = TeamInternal.resolveEntityOwner(rawVictim);
        // rawVictim is passed on so that a victim owned by the attacker, such as a player's pet,
        // resolves to ALLIED.
        return TeamInternal.evaluateTriState(trueSource, trueTarget, rawVictim);
    }

    /**
     * Versão simpificada, apenas retorna true se alliado
     */
    public static boolean areAllied(Entity rawSource, Entity rawVictim) {
        return evaluate(rawSource, rawVictim) == AlliedResult.ALLIED;
    }

    /**
     * Evaluates alliance from a {@link DamageSource}.
     *
     * <p>First tries to resolve via registered {@link DamageResolver}s,
     * then falls back to the causing and then the direct entity of the
     * damage source.</p>
     *
     * @param source    The damage source to evaluate.
     * @param rawVictim Entity receiving the damage.
     * @return True when the resolved attacker and victim evaluate as allied.
     */
    public static boolean areAllied(DamageSource source, Entity rawVictim) {
        if (source == null || rawVictim == null) return false;

        // Registered damage resolvers take priority; m_7639_ and then m_7640_ are used only when
        // every resolver returns null.
        Entity initialSource = TeamInternal.resolveDamageSource(source);
        if (initialSource == null) {
            initialSource = source.m_7639_();
            if (initialSource == null) {
                initialSource = source.m_7640_();
            }
        }

        // With no attacker found, the answer is never ALLIED.
        if (initialSource == null) {
            return false;
        }

        Entity trueSource = TeamInternal.resolveEntityOwner(initialSource);
        Entity trueTarget = TeamInternal.resolveEntityOwner(rawVictim);
        // NOT_ALLIED and PASS both collapse to false here.
        return TeamInternal.evaluateTriState(trueSource, trueTarget, rawVictim) == AlliedResult.ALLIED;
    }
}
