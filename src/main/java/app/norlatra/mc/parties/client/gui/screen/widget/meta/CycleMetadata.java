package app.norlatra.mc.parties.client.gui.screen.widget.meta;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * Cycle over the inclusive index range min..max; formatter gives the label of each index.
 */
public record CycleMetadata(int min, int max, Function<Integer, Component> formatter) implements UIMetadata {
    @Override
    public PropertyType type() {
        return PropertyType.CYCLE;
    }
}
