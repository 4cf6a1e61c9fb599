package app.norlatra.mc.parties.client.gui.screen.widget.meta;

import java.util.function.IntFunction;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

/**
 * A format string tied to the trait's format preset: only at customIndex is the stored string
 * edited; any other preset shows the text presetLookup gives for it. legendProvider supplies the
 * placeholder legend.
 */
public record FormatStringMetadata(IntSupplier activePreset, int customIndex, IntFunction<String> presetLookup,
                                   Supplier<String> legendProvider) implements UIMetadata.FormatValidationConstraint {
    @Override
    public PropertyType type() {
        return PropertyType.STRING;
    }
}
