package app.norlatra.mc.parties.client.gui.hud.core.gateway;

import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * The base contract for all personal player data snapshots.
 * <p>
 * Implementations should optimize {@link #displayBundle()} for parameterized display bundles.
 */
public interface GameData {


    /**
     * Sentinel indicating that data is missing or unprocessable.
     */
    GameData NONE = new None();

    /**
     * Returns the "Recipe" for display rendering.
     * <p>
     * Implementation Tip: Store this as a final field in your implementation.
     */
    DisplayBundle displayBundle();


    /**
     * Returns the pre-sorted placeholders.
     */
    default String[] placeholders() {
        // Each default accessor calls displayBundle() on every use, so that call should be cheap.
        return displayBundle().placeholders();
    }

    /**
     * Returns the pre-processed lines for the tooltip.
     */
    default List<Component> tooltip() {
        return displayBundle().tooltip();
    }

    /**
     * Returns the pre-calculated width for the tooltip surface.
     */
    default int tooltipWidth() {
        return displayBundle().maxWidth();
    }

    /**
     * Returns the pre-calculated total height for the tooltip surface.
     */
    default int tooltipHeight() {
        return displayBundle().totalHeight();
    }

    /**
     * Represents the absence of data.
     */
    record None() implements GameData {
        /**
         * NONE is a single shared instance that the pipeline compares with ==, so another None
         * instance is not treated as missing. Its EMPTY bundle keeps the default accessors usable.
         */
        @Override
        public DisplayBundle displayBundle() {
            return DisplayBundle.EMPTY;
        }
    }
}
