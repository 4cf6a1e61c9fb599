package app.norlatra.mc.parties.client.gui.screen.widget.meta;

/**
 * Hue, saturation and value edited as one colour; targets name the three fields in that order.
 */
public record CompositeMetadata(String[] targets) implements UIMetadataComposite {
    @Override
    public PropertyType type() {
        return PropertyType.COMPOSITE_HSV;
    }
}
