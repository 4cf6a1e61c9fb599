package app.norlatra.mc.parties.client.gui.screen.widget.meta;

/**
 * Which editor row a schema field gets. EditorScreen maps each constant to one row class.
 */
public enum PropertyType {
    /** Integer slider with a text box whose range depends on the frame size and scale. */
    C_SLIDER_BOX,
    /** Integer slider with a text box over a fixed range. */
    SLIDER_BOX,
    CHECK_BOX,
    /** Steps through an inclusive index range with labelled values. */
    CYCLE,
    /** Like CYCLE, over format presets plus the custom entry. */
    CYCLE_FORMAT,
    STRING,
    /** Six-digit RGB colour with the colour picker. */
    HEX,
    /** Hue, saturation and value fields edited as one colour. */
    COMPOSITE_HSV,
    /** The colour fields of a bar edited together. */
    COMPOSITE_BAR_COLOR,
    /** The bar colour fields plus the overflow colours. */
    COMPOSITE_BAR_OVERFLOW
}
