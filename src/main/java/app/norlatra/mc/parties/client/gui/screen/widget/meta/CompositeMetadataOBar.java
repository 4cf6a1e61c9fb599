package app.norlatra.mc.parties.client.gui.screen.widget.meta;

/**
 * The colour fields of a bar with an overflow part; the row also shows the overflow controls.
 */
public record CompositeMetadataOBar(String[] targets) implements UIMetadataComposite {
    @Override
    public PropertyType type() {
        return PropertyType.COMPOSITE_BAR_OVERFLOW;
    }
}
