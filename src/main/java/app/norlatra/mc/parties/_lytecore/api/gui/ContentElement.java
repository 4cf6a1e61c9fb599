package app.norlatra.mc.parties._lytecore.api.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Defines a renderable block within the TrackableTooltipScreen.
 */
public interface ContentElement {
    /**
     * Returns the exact height this element needs given the available width.
     */
    int getHeight(Font font, int availableWidth);

    /**
     * Renders the element at the designated X/Y coordinates.
     */
    void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font, int x, int y, int width, int mouseX, int mouseY, float partialTick);

    /**
     * Handles mouse clicks. Returns true if the click was consumed.
     */
    default boolean mouseClicked(double mouseX, double mouseY, int button, int x, int y, int width, int height) {
        // By default clicks are not consumed, so non-interactive elements need not override this.
        return false;
    }
}
