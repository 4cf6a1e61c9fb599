package app.norlatra.mc.parties.client.gui.hud.core.frame;

import app.norlatra.mc.parties.client.render.RenderState;

import java.util.List;
import java.util.UUID;

/**
 * Fixed-capacity group state. Reconciles changes by shifting entity/state pairs in place.
 */
public class HUDGroup {

    /**
     * Parallel to states: slot i pairs entities[i] with states[i], and slots [0, activeCount) are
     * active.
     */
    private final UUID[] entities;
    /**
     * Slots at or beyond activeCount hold spare, pre-built states, so no slot is ever null.
     */
    private final RenderState[] states;
    private int activeCount = 0;

    /**
     * Initializes the group with a max player capacity.
     */
    public HUDGroup(int capacity) {
        this.entities = new UUID[capacity];
        this.states = new RenderState[capacity];

        for (int i = 0; i < capacity; i++) {
            this.states[i] = new RenderState();
        }
    }

    /**
     * Returns the current number of active render slots.
     */
    public int getSize() {
        return activeCount;
    }

    /**
     * Retrieves the UUID at a specific index.
     */
    public UUID getEntity(int index) {
        return entities[index];
    }

    /**
     * Retrieves the RenderState slot at a specific index.
     */
    public RenderState getState(int index) {
        return states[index];
    }

    /**
     * Reconciles the group to a target UUID order. Recycles old indices to avoid GC.
     */
    public boolean reconcile(List<UUID> targetOrder) {
        boolean topologyChanged = false;

        //  Remove dropped entities (Reverse iteration safely backwards)
        for (int i = activeCount - 1; i >= 0; i--) {
            // Iterating backwards matters because a removal shifts the higher slots left, which
            // leaves the unvisited lower indices untouched.
            if (!targetOrder.contains(entities[i])) {
                removeEntityInternal(i);
                topologyChanged = true;
            }
        }

        // Add and Reorder entities
        for (int targetIdx = 0; targetIdx < targetOrder.size(); targetIdx++) {
            UUID targetId = targetOrder.get(targetIdx);
            // With distinct UUIDs, slots before targetIdx already match the target, so a found
            // entity sits at or after targetIdx.
            int currentIdx = findIndex(targetId);

            if (currentIdx != -1) {
                if (currentIdx != targetIdx) {
                    moveEntityInternal(currentIdx, targetIdx);
                    topologyChanged = true;
                }
            } else {
                // If the group is full, the add is skipped but true is still returned.
                addEntityInternal(targetIdx, targetId);
                topologyChanged = true;
            }
        }
        return topologyChanged;
    }

    /**
     * Injects a UUID into a specific slot by recycling a spare RenderState.
     */
    private void addEntityInternal(int index, UUID id) {
        if (activeCount >= entities.length) return;

        // Spare state is at the end of the active block
        RenderState spareState = states[activeCount];

        // Shift memory to the right to make room (O(N) memcpy)
        int numToShift = activeCount - index;
        if (numToShift > 0) {
            // The spare state must be read before this copy overwrites states[activeCount]. For
            // example, with activeCount 3 and index 1, slots 1 and 2 move to 2 and 3.
            System.arraycopy(entities, index, entities, index + 1, numToShift);
            System.arraycopy(states, index, states, index + 1, numToShift);
        }

        entities[index] = id;
        states[index] = spareState;
        activeCount++;
    }

    /**
     * Surgically removes an entity and pushes its RenderState into the sleeping buffer.
     */
    private void removeEntityInternal(int index) {
        if (index < 0 || index >= activeCount) return;

        RenderState recycledState = states[index];

        // Shift memory left to smoothly fill the gap (O(N) memcpy)
        int numMoved = activeCount - index - 1;
        if (numMoved > 0) {
            System.arraycopy(entities, index + 1, entities, index, numMoved);
            System.arraycopy(states, index + 1, states, index, numMoved);
        }

        // Park the state at the now-vacated tail end of the active block
        entities[activeCount - 1] = null;
        // The removed state is parked unreset as the new spare, which keeps every slot non-null.
        states[activeCount - 1] = recycledState;
        activeCount--;
    }

    /**
     * Shifts an entity/state pair as a single unit to preserve identity.
     */
    private void moveEntityInternal(int from, int to) {
        // Targets past the active block are clamped to its last slot.
        if (to >= activeCount) to = activeCount - 1;
        if (to < 0) to = 0;
        if (from == to || from < 0 || from >= activeCount) return;

        UUID movingId = entities[from];
        RenderState movingState = states[from];

        // Moving right shifts the slots between left by one. Otherwise they shift right: from 4 to
        // 1 moves slots 1 to 3 into 2 to 4.
        if (from < to) {
            System.arraycopy(entities, from + 1, entities, from, to - from);
            System.arraycopy(states, from + 1, states, from, to - from);
        } else {
            System.arraycopy(entities, to, entities, to + 1, from - to);
            System.arraycopy(states, to, states, to + 1, from - to);
        }

        entities[to] = movingId;
        states[to] = movingState;
    }

    private int findIndex(UUID id) {
        // Only active slots are scanned, and those are non-null.
        for (int i = 0; i < activeCount; i++) if (entities[i].equals(id)) return i;
        return -1;
    }
}
