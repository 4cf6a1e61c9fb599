package app.norlatra.mc.parties.client.gui.screen.widget.meta;

/**
 * The colour fields of a bar, edited in one row.
 */
public record CompositeMetadataBar(String[] targets) implements UIMetadataComposite {
    @Override
    public PropertyType type() {
        return PropertyType.COMPOSITE_BAR_COLOR;
    }
}
