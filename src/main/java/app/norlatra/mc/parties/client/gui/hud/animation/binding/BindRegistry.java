package app.norlatra.mc.parties.client.gui.hud.animation.binding;

import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.render.RenderState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Registry of animation bindings per element.
 *
 * <p>Bindings are staged through {@link #define}, then moved into per-element lists by {@link #bake()}.
 *
 * <h2>Flow:</h2>
 * <pre>{@code
 * ┌─────────────────────────────┐
 * │         Declaration         │
 * │ (BindRegistry.define block) │
 * └──────────────┬──────────────┘
 * ▼
 * ┌─────────────────────────────┐
 * │        Staging list         │ ◀── Active only during configuration
 * └──────────────┬──────────────┘
 * │ BindRegistry.bake()
 * ▼
 * ┌─────────────────────────────┐
 * │   Per-element list array    │ ◀── Indexed by element id
 * └──────────────┬──────────────┘
 * │ BindRegistry.execute()
 * ▼
 * ┌─────────────────────────────┐
 * │    Shared BindBuilder       │
 * └─────────────────────────────┘
 * }</pre>
 *
 * <h2>Guarantees:</h2>
 * <ul>
 * <li>All executions share a single builder instance.</li>
 * <li>Definitions after baking are rejected.</li>
 * </ul>
 */
public class BindRegistry {

    /**
     * Builder shared by all executions.
     */
    private static final BindBuilder<?> SHARED_BUILDER = new BindBuilder<>();

    /**
     * Holds define calls until bake. It is emptied afterwards, so a second bake() rebuilds every
     * list empty and loses all bindings.
     */
    private static final List<PendingBind> STAGING = new ArrayList<>();

    /**
     * Baked bindings indexed by element id; null until {@link #bake()} runs.
     */
    @SuppressWarnings("unchecked")
    private static List<BindingBlueprint<?>>[] blueprints;

    /**
     * Stages an animation binding for an element.
     *
     * @param element Target element.
     * @param gate    Condition under which the binding applies.
     * @param logic   The binding logic.
     */
    @SuppressWarnings("unchecked")
    public static <T extends GameData> void define(Element<T, ?> element, Predicate<TraitHolder> gate, BindingDefinition<T> logic) {
        // A non-null blueprints array is the only marker that bake has run.
        if (blueprints != null) {
            throw new IllegalStateException("Cannot define animations after BindRegistry has been baked!");
        }
        STAGING.add(new PendingBind(element.getElementId(), new BindingBlueprint<>(gate, logic)));
    }

    /**
     * Moves all staged bindings into per-element lists. Should be called exactly once.
     */
    public static void bake() {
        // Sized from the element count at the moment bake runs. A staged element id at or above
        // that count throws ArrayIndexOutOfBoundsException.
        int totalElements = ElementRegistry.getTotalElementCount();
        // Generic arrays cannot be created directly, hence the raw ArrayList array and the
        // unchecked warning.
        blueprints = new ArrayList[totalElements];

        for (int i = 0; i < totalElements; i++) {
            blueprints[i] = new ArrayList<>();
        }

        for (PendingBind pending : STAGING) {
            blueprints[pending.elementId].add(pending.blueprint);
        }
        STAGING.clear();
    }

    /**
     * Returns the baked bindings for an element.
     */
    public static List<BindingBlueprint<?>> getBlueprints(int elementId) {
        // Throws NullPointerException before bake and ArrayIndexOutOfBoundsException for an id
        // outside the baked range.
        return blueprints[elementId];
    }

    /**
     * Runs a binding's logic with the shared builder prepared for the given element and data.
     */
    @SuppressWarnings("unchecked")
    public static <T> void execute(int elementId, Object oldData, Object currData, RenderState state, BindingDefinition<?> logic) {
        ((BindBuilder<T>) SHARED_BUILDER).begin(elementId, state, (T) oldData, (T) currData);
        ((BindingDefinition<T>) logic).define((T) oldData, (T) currData, (BindBuilder<T>) SHARED_BUILDER);
    }

    /**
     * Binding logic that reacts to a data change by configuring animations.
     */
    @FunctionalInterface
    public interface BindingDefinition<T> {
        /**
         * trigger is the single shared builder, which the next execute call re-binds. It must not
         * be kept after define returns, and a nested execute from inside define overwrites its
         * state.
         */
        void define(T oldData, T currData, BindBuilder<T> trigger);
    }

    /**
     * Keeps the element id beside the blueprint so bake can route it into that element's list.
     */
    private record PendingBind(int elementId, BindingBlueprint<?> blueprint) {
    }

    /**
     * A binding's gate condition and logic.
     */
    public record BindingBlueprint<T>(Predicate<TraitHolder> gate, BindingDefinition<T> logic) {
    }
}
