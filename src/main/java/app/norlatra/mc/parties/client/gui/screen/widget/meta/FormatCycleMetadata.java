package app.norlatra.mc.parties.client.gui.screen.widget.meta;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * Cycle over format preset indices min..max, of which the trait offers maxPresets presets (the
 * last index being the custom entry).
 */
public record FormatCycleMetadata(int min, int max, Function<Integer, Component> formatter, int maxPresets)
        implements UIMetadata.FormatCycleConstraint {
    @Override
    public PropertyType type() {
        return PropertyType.CYCLE_FORMAT;
    }

    @Override
    public int getMaxPresets() {
        return this.maxPresets;
    }
}
