package app.norlatra.mc.parties.client.gui.hud.animation.binding;

import app.norlatra.mc.parties.client.gui.hud.animation.ActiveAnimation;
import app.norlatra.mc.parties.client.gui.hud.animation.AnimationTypes;
import app.norlatra.mc.parties.client.gui.hud.animation.Easing;
import app.norlatra.mc.parties.client.render.RenderState;

/**
 * Reusable stateful builder for composing animation sequences.
 *
 * <p>Reuses its stage arrays instead of allocating new objects for each build.
 */
public class BindBuilder<T> {
    // Fixed-capacity arrays reused across builds
    private final AnimationTypes.Type[] tempTypes = new AnimationTypes.Type[ActiveAnimation.MAX_STAGES];
    /**
     * These arrays are passed to claim as they are and are overwritten by the next build. Only the
     * first stageCount entries are valid, and the rest may hold references from earlier builds.
     */
    private final Easing[] tempEasings = new Easing[ActiveAnimation.MAX_STAGES];
    private final int[] tempDurations = new int[ActiveAnimation.MAX_STAGES];
    private final int[] tempDelays = new int[ActiveAnimation.MAX_STAGES];

    private int currentElementId;
    private RenderState currentState;
    private T oldData;
    private T currData;

    /**
     * Reset by both begin and sequence, so a sequence never inherits stages or loops from a
     * previous one.
     */
    private int stageCount = 0;
    private int loopCount = 0;

    /**
     * Binds the builder to an element, render state and the old/current data pair.
     */
    public void begin(int elementId, RenderState state, T oldData, T currData) {
        this.currentElementId = elementId;
        this.currentState = state;
        this.oldData = oldData;
        this.currData = currData;
        this.stageCount = 0;
        this.loopCount = 0;
    }

    /**
     * Starts a fresh animation sequence.
     */
    public BindBuilder<T> sequence() {
        this.stageCount = 0;
        this.loopCount = 0;
        return this;
    }

    /**
     * Appends a stage to the current sequence; stages beyond the maximum are ignored.
     *
     * @return Self reference for fluent chaining operations.
     */
    public BindBuilder<T> phase(AnimationTypes.Type type, Easing easing, int duration, int delay) {
        // Stages beyond MAX_STAGES (8) are dropped without any error.
        if (stageCount < ActiveAnimation.MAX_STAGES) {
            tempTypes[stageCount] = type;
            tempEasings[stageCount] = easing;
            tempDurations[stageCount] = duration;
            tempDelays[stageCount] = delay;
            stageCount++;
        }
        return this;
    }

    /**
     * Appends a stage without delay to the current sequence.
     *
     * @return Self reference for fluent chaining operations.
     */
    public BindBuilder<T> phase(AnimationTypes.Type type, Easing easing, int duration) {
        return phase(type, easing, duration, 0);
    }

    /**
     * Sets the loop count of the sequence.
     *
     * @param loops Loop count (0 = play once only, negative = infinite loop).
     */
    public BindBuilder<T> loop(int loops) {
        // Same meaning as ActiveAnimation.loopCount: 2 plays three times, 0 plays once, and a
        // negative value loops forever.
        this.loopCount = loops;
        return this;
    }

    /**
     * Hands the configured sequence to the render state, using the first stage's render pass.
     */
    public void submit() {
        // An empty sequence submits nothing and leaves any running animation untouched. begin must
        // have run first, or currentState is null.
        if (stageCount > 0) {
            currentState.claim(
                    currentElementId, tempTypes[0].pass(), stageCount, loopCount,
                    tempTypes, tempEasings, tempDurations, tempDelays, oldData, currData
            );
        }
    }

    /**
     * Stops the element's active animation in the given render pass.
     */
    public void kill(AnimationTypes.RenderPass pass) {
        currentState.kill(currentElementId, pass);
    }

    /**
     * Builds and submits a single-stage sequence.
     */
    public void animate(AnimationTypes.Type type, Easing easing, int duration, int delay) {
        // sequence() discards any stages built since begin, so animate always submits exactly one
        // stage.
        sequence().phase(type, easing, duration, delay).submit();
    }

    /**
     * Builds and submits a single-stage sequence without delay.
     */
    public void animate(AnimationTypes.Type type, Easing easing, int duration) {
        animate(type, easing, duration, 0);
    }

    /**
     * Builds and submits a single-stage linear sequence without delay.
     */
    public void animate(AnimationTypes.Type type, int duration) {
        animate(type, Easing.LINEAR, duration, 0);
    }
}
