package app.norlatra.mc.parties.client.gui.hud.core.frame;

import app.norlatra.mc.parties.client.gui.hud.animation.binding.BindRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.trait.LayoutBlueprint;
import app.norlatra.mc.parties.client.render.RenderState;
import app.norlatra.mc.parties.common.data.PlayerData;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes binding events via a dense O(1) dispatch array.
 */
public class HUDAnimation {

    /**
     * Dense Array: O(1) lookup mapping Element ID -> List of Active Bindings.
     */
    @SuppressWarnings("unchecked")
    private final List<BindRegistry.BindingDefinition<?>>[] dispatchTable;

    public HUDAnimation(int elementCount) {
        // Slots stay null until a binding is routed to them, and element IDs must lie in [0,
        // elementCount).
        this.dispatchTable = new ArrayList[elementCount];
    }

    /**
     * Rebuilds the dispatch table using compiled trait gates.
     */
    public void buildRoutingTable(ElementInstance[] instanceCache, LayoutBlueprint layout) {

        // Wipe old routes
        for (int i = 0; i < dispatchTable.length; i++) {
            // Lists are cleared rather than nulled, so their allocations are reused on the next
            // build.
            if (dispatchTable[i] != null) dispatchTable[i].clear();
        }

        // Route Bindings
        for (int i = 0; i < instanceCache.length; i++) {
            // A null instance gets no routes, and its list stays empty after the wipe above.
            if (instanceCache[i] == null) continue;

            for (BindRegistry.BindingBlueprint<?> blueprint : BindRegistry.getBlueprints(i)) {
                if (blueprint.gate().test(layout.getElementTraits(i))) addActiveBinding(i, blueprint.logic());
            }
        }
    }

    /**
     * Surgically rebuilds the routing table for a single element.
     */
    public void rebuildRoutingForElement(int elementId, ElementInstance inst, LayoutBlueprint layout) {
        // This returns before the wipe, so a null instance keeps whatever routes it had.
        if (inst == null) return; // Array guarantees size, so just check null

        // Wipe only this specific list
        if (dispatchTable[elementId] != null) dispatchTable[elementId].clear();

        // Re-test gates and route only this one
        for (BindRegistry.BindingBlueprint<?> blueprint : BindRegistry.getBlueprints(elementId)) {
            if (blueprint.gate().test(layout.getElementTraits(elementId))) {
                addActiveBinding(elementId, blueprint.logic());
            }
        }
    }

    /**
     * Safely appends an active binding, lazily allocating the list.
     */
    private void addActiveBinding(int id, BindRegistry.BindingDefinition<?> logic) {
        if (dispatchTable[id] == null) this.dispatchTable[id] = new ArrayList<>(2);
        this.dispatchTable[id].add(logic);
    }

    /**
     * Processes trigger signals. Iterates O(k) only through changed elements.
     */
    public void processTriggers(PlayerData data, RenderState state, long signal) {
        // Offline players fire no bindings, and the signal bits are dropped rather than deferred.
        if (!data.isOnline()) {
            return;
        }

        while (signal != 0) {
            // Bit i means element i changed, so only IDs 0 to 63 can be signalled. For example,
            // signal 0b1010 visits idx 1 and then 3.
            int idx = Long.numberOfTrailingZeros(signal);
            Object old = data.getOldGameData()[idx];
            Object curr = data.getGameData()[idx];
            List<BindRegistry.BindingDefinition<?>> active = dispatchTable[idx];

            if (active != null && !active.isEmpty()) {
                // Bindings run only when both the old and current values are real data and the old
                // value is non-null.
                if (old != null && old != GameData.NONE && curr != GameData.NONE) {
                    for (int i = 0; i < active.size(); i++) {
                        BindRegistry.execute(idx, old, curr, state, active.get(i));
                    }
                }
            }
            // Clears the lowest set bit, so the loop ends once every changed element is visited.
            signal &= ~(1L << idx);
        }
    }
}
