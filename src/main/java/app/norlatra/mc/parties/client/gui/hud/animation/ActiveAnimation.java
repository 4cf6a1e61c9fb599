package app.norlatra.mc.parties.client.gui.hud.animation;

import app.norlatra.mc.parties.client.render.PartyRenderer;

/**
 * Runtime state of a running animation sequence.
 *
 * <p>Instances are reused across animations. Tracks the easing-mapped progress (time),
 * the remaining ticks (currentTick), the active {@link AnimationTypes.Type}
 * and temporary draw buffers.
 */
public class ActiveAnimation {

    /**
     * Maximum number of stages a sequence can hold; the stage arrays are allocated with this size up front.
     */
    public static final int MAX_STAGES = 8;

    // --- Settings ---
    /**
     * The unique ID of the element bound to this animation context.
     */
    public int elementId;
    /**
     * Remaining loop repetitions (0 = play once, negative = loop forever).
     */
    public int loopCount;

    // --- Sequence state ---
    /**
     * Total number of active stages in the sequence.
     */
    public int totalStages;
    /**
     * Index of the stage currently running (0 to totalStages - 1).
     */
    public int currentStage;

    /**
     * The stage arrays are allocated once and never shrunk. setup copies only the first
     * totalStages entries, so slots past that keep values from an earlier animation and must not
     * be read.
     */
    public final AnimationTypes.Type[] seqTypes = new AnimationTypes.Type[MAX_STAGES];
    public final Easing[] seqEasings = new Easing[MAX_STAGES];
    public final int[] seqDurations = new int[MAX_STAGES];
    public final int[] seqDelays = new int[MAX_STAGES];
    // --- Active stage state ---
    public AnimationTypes.Type activeType;
    public Easing activeEasing;
    /**
     * Remaining ticks to wait before the current stage starts.
     */
    public int delayTicks;
    /**
     * Duration of the current stage in ticks.
     */
    public int maxTicks;
    /**
     * Countdown ticks remaining until the current stage execution finishes.
     */
    public int currentTick;

    // --- Interpolated values ---
    /**
     * Interpolation time [0.0f - 1.0f] mapped using the current easing.
     */
    public float time;
    /**
     * Translation offset applied to shapes or textures.
     */
    public float offsetX;
    /**
     * Translation offset applied to shapes or textures.
     */
    public float offsetY;

    /**
     * Data snapshot from before the change that started this animation.
     */
    public Object oldData;
    /**
     * Data snapshot after the change that started this animation.
     */
    public Object currData;

    /**
     * Reusable scratch shape command.
     */
    public final PartyRenderer.ShapeCommand tempShape;
    /**
     * Reusable scratch texture command.
     */
    public final PartyRenderer.TextureCommand tempTex;

    /**
     * Zeroed by clear() but not by setup(), so values written here survive a new setup() until
     * clear() runs.
     */
    public float[] mem = new float[4];

    /**
     * Pre-allocates temporary command objects to prevent mid-stage allocations.
     */
    public ActiveAnimation() {
        this.tempShape = new PartyRenderer.ShapeCommand(10);
        this.tempTex = new PartyRenderer.TextureCommand(10);
    }

    /**
     * Configures this animation from the builder's stage buffers and starts the first stage.
     */
    public void setup(int elementId, int totalStages, int loopCount,
                      AnimationTypes.Type[] types, Easing[] easings, int[] durations, int[] delays,
                      Object oldData, Object currData) {
        this.elementId = elementId;
        this.totalStages = totalStages;
        this.loopCount = loopCount;
        this.oldData = oldData;
        this.currData = currData;

        // Throws IndexOutOfBoundsException if totalStages is negative, above MAX_STAGES, or longer
        // than any source array.
        System.arraycopy(types, 0, this.seqTypes, 0, totalStages);
        System.arraycopy(easings, 0, this.seqEasings, 0, totalStages);
        System.arraycopy(durations, 0, this.seqDurations, 0, totalStages);
        System.arraycopy(delays, 0, this.seqDelays, 0, totalStages);

        this.currentStage = 0;
        loadStage(0);

        // Reset scratch vertex counters
        tempShape.vertexCount = 0;
        tempTex.vertexCount = 0;
    }

    /**
     * stage must be below totalStages. Resets the countdown to the full stage duration and arms
     * that stage's delay.
     */
    public void loadStage(int stage) {
        this.activeType = seqTypes[stage];
        this.activeEasing = seqEasings[stage];
        this.maxTicks = seqDurations[stage];
        this.delayTicks = seqDelays[stage];
        this.currentTick = this.maxTicks; // Initialize tick timer specifically for the active stage
    }

    /**
     * Drops only the data snapshots and mem. Sequence and stage state are left as they are until
     * the next setup().
     */
    public void clear() {
        this.oldData = null;
        this.currData = null;
        this.mem[0] = 0;
        this.mem[1] = 0;
        this.mem[2] = 0;
        this.mem[3] = 0;
    }

    /**
     * During a delay, time is held at 0. Otherwise, with maxTicks 10, currentTick 4 and
     * partialTicks 0.5: rawTime = 1 - 3.5 / 10 = 0.65.
     */
    public void interpolate(float partialTicks) {
        if (delayTicks > 0) {
            this.time = 0.0f;
            return;
        }
        float rawTime = 1.0f - ((currentTick - partialTicks) / maxTicks);
        rawTime = Math.max(0.0f, Math.min(1.0f, rawTime));
        // Clamping happens before easing, so OUT_BACK can still push time slightly above 1.0.
        this.time = activeEasing.apply(rawTime);
    }

    /**
     * Returns true only when the last stage ends with loopCount 0. A stage with delay d and
     * duration n takes d + n ticks. A duration of 0 advances on its first undelayed tick.
     */
    public boolean tick() {
        if (delayTicks > 0) {
            delayTicks--;
            return false;
        }

        if (currentTick > 0) {
            currentTick--;
        }

        if (currentTick <= 0) {
            // The next stage is loaded in this same tick. Its delay is counted down starting with
            // the following tick.
            if (currentStage < (totalStages - 1)) {
                currentStage++;
                loadStage(currentStage);
                return false;
            }

            // End of the last stage reached. Check looping constraints.
            if (loopCount == 0) return true;

            currentStage = 0;
            loadStage(currentStage);
            // The decrement happens after the restart, so loopCount 2 plays the sequence three
            // times in all. A negative count is never decremented and never reaches 0.
            if (loopCount > 0) loopCount--;
            return false;
        }
        return false;
    }
}
