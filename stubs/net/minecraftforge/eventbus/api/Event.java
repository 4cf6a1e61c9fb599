// Stand-in for the host's net.minecraftforge.eventbus.api.Event (not the real class: see stubs/ in README.md).
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    /** Cancelable events override this to return true. */
    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new IllegalStateException("Attempted to cancel a non-cancelable event: " + getClass().getName());
        }
        canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }
}
