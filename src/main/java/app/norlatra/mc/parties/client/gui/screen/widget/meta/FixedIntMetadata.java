package app.norlatra.mc.parties.client.gui.screen.widget.meta;

/**
 * Integer slider over the fixed range min..max.
 */
public record FixedIntMetadata(int min, int max) implements UIMetadata.Int {
    @Override
    public PropertyType type() {
        return PropertyType.SLIDER_BOX;
    }
}
