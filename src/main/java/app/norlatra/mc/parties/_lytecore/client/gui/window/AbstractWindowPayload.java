package app.norlatra.mc.parties._lytecore.client.gui.window;

/**
 * Base payload that keeps its position and size in fields. bake is expected to set width and
 * height; setPosition stores the position and then calls onPositionUpdated so subclasses can move
 * their child widgets.
 */
public abstract class AbstractWindowPayload implements WindowPayload {
    protected int x, y;
    protected int width, height;

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        onPositionUpdated();
    }

    /**
     * Runs after every setPosition, with x and y already updated.
     */
    protected void onPositionUpdated() {}
}
