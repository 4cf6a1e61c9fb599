package app.norlatra.mc.parties.client.render;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Placeholder until the tracker overlay is written (its own issue): the members its callers use,
 * so that the tree compiles. The F7 toggle is plain state; drawing needs the renderer.
 */
public class TrackerOverlay {
    private static boolean hidden = false;

    /**
     * Flips the overlay between shown and hidden.
     */
    public static void toggleOverlay() {
        hidden = !hidden;
    }

    /**
     * True while the overlay is toggled off.
     */
    public static boolean hideOverlay() {
        return hidden;
    }

    public static void renderAllTrackers(GuiGraphics graphics, float partialTicks, int screenWidth, int screenHeight) {
        throw new UnsupportedOperationException("TrackerOverlay");
    }
}
