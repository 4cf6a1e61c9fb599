package app.norlatra.mc.parties.client.gui.hud.elements.effects;

/**
 * Defines the growth direction for fills.
 */
public enum FillDirection {
    /** Fills progressively from left to right. */
    LEFT_TO_RIGHT,
    /** Fills progressively from right to left. */
    RIGHT_TO_LEFT,
    /** Fills progressively from top to bottom. */
    TOP_TO_BOTTOM,
    /** Fills progressively from bottom to top. */
    BOTTOM_TO_TOP
}
