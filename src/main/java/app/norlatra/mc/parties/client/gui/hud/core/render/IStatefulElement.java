package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;

import net.minecraft.client.gui.GuiGraphics;

/**
 * An element that keeps a cache per render state (one per party member lane). The cache is made
 * once by createCache and handed back to every cached pass and to the tooltip.
 *
 * @param <C> The cache type.
 */
public interface IStatefulElement<C> {

    /**
     * Called once per render state, when the state is built.
     */
    C createCache();

    /**
     * Draws the tooltip from the lane's cache and returns its height, or 0 when nothing was drawn.
     * Without an override this is the element's plain tooltip.
     */
    default int renderCachedTooltip(GuiGraphics graphics, DisplayBundle bundle, C cache, int drawX, int drawY, int mouseX, int mouseY) {
        if (this instanceof Element<?, ?> element) {
            return element.renderTooltip(graphics, bundle, drawX, drawY, mouseX, mouseY);
        }
        return 0;
    }
}
