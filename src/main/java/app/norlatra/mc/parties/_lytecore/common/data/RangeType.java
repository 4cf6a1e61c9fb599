/*
 * Names reusable range rules that decide whether a target entity counts as near a source entity,
 * and runs or counts actions over players that pass. Each RangeType pairs a predicate with a
 * levelBound flag and is stored by string id, so configured ids can be mapped back to instances.
 * executeOnTargets and countTargets hand the work to a TargetPool, first narrowing EVERYONE to
 * EVERYONE_IN_LEVEL for level-bound types. The pool calls check for each candidate, which guards
 * against null entities before testing the predicate.
 */
package app.norlatra.mc.parties._lytecore.common.data;

import app.norlatra.mc.parties._lytecore.common.config.LyteCoreConfig;
import app.norlatra.mc.parties.common.group.TrackingStateManager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class RangeType {
    /**
     * Must stay declared above the constants: the static initializers run in source order, so
     * register would hit a null map if this came later.
     */
    private static final Map<String, RangeType> REGISTRY = new HashMap<>();
    private final boolean levelBound;
    private final BiPredicate<Entity, Entity> condition;

    public static final RangeType GLOBAL = register("global", new RangeType(false, (source, target) -> true));

    public static final RangeType WORLD = register("world", new RangeType(true, (source, target) ->
            source.m_9236_().equals(target.m_9236_())));

    /**
     * The bound is LyteCoreConfig.vicinityRangeSquared, so m_20280_ is compared against a squared value.
     */
    public static final RangeType VICINITY = register("vicinity", new RangeType(true, (source, target) ->
            source.m_9236_().equals(target.m_9236_()) &&
                    source.m_20280_(target) <= LyteCoreConfig.vicinityRangeSquared));

    /**
     * Within render distance: the source's tracker currently sees the target (tracking state 2).
     */
    public static final RangeType TRACKED_AREA = register("tracked_area", new RangeType(true, (source, target) ->
            TrackingStateManager.getTrackingState(source.m_20148_(), target.m_20148_()) == 2));

    public RangeType(boolean levelBound, BiPredicate<Entity, Entity> condition) {
        this.levelBound = levelBound;
        this.condition = condition;
    }

    public static RangeType register(String id, RangeType type) {
        REGISTRY.put(id, type);
        return type;
    }

    public static RangeType get(String id) {
        // Unknown ids, including null, fall back to VICINITY instead of returning null.
        return REGISTRY.getOrDefault(id, VICINITY);
    }

    public boolean check(Entity source, Entity target) {
        if (source == null || target == null) return false;
        return condition.test(source, target);
    }

    public void executeOnTargets(TargetPool pool, Entity source, Entity excludeTarget, Consumer<Player> action) {
        // Nothing runs when the source is null, its level's m_5776_() returns true, or there is no
        // action.
        if (source == null || source.m_9236_().m_5776_() || action == null) return;
        // GLOBAL is not level-bound, so it still walks every server player; level-bound types only
        // need the source's level.
        TargetPool optimalPool = (levelBound && pool == TargetPool.EVERYONE) ? TargetPool.EVERYONE_IN_LEVEL : pool;
        optimalPool.iterate(source, excludeTarget, this, action);
    }

    public void executeOnTargets(TargetPool pool, Entity source, Consumer<Player> action) {
        executeOnTargets(pool, source, null, action);
    }

    public int countTargets(TargetPool pool, Entity source, Entity excludeTarget) {
        if (source == null || source.m_9236_().m_5776_()) return 0;
        TargetPool optimalPool = (levelBound && pool == TargetPool.EVERYONE) ? TargetPool.EVERYONE_IN_LEVEL : pool;
        // A null action makes the pool only count passing players, with no side effects.
        return optimalPool.iterate(source, excludeTarget, this, null);
    }

    public int countTargets(TargetPool pool, Entity source) {
        return countTargets(pool, source, null);
    }
}
