package app.norlatra.mc.parties._lytecore.client.gui.tutorial;

/**
 * Mutable screen rectangle that a BoundsResolver fills each frame. A zero width and height make it a
 * point anchor.
 */
public class DynamicBounds {
    public int x, y, width, height;

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
