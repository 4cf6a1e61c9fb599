package app.norlatra.mc.parties._dynamics.data;

/**
 * Per-team turn counter; callers reduce it modulo the group size.
 */
public class RoundRobinState {
    private int distributionIndex = 0;

    /** Grabs the current index to start dealing at, then advances the counter. */
    public int getAndAdvance() {
        return distributionIndex++;
    }
}
