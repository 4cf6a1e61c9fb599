package app.norlatra.mc.parties.client.gui.screen.widget.meta;

import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;

import java.util.function.BiFunction;

/**
 * Integer slider from a fixed minimum up to a maximum computed from the frame size and scale.
 */
public record ConstrainedIntMetadata(int minimum, BiFunction<TraitsCore.RectSize, Float, Integer> maximum)
        implements UIMetadata.IntConstraint {
    @Override
    public PropertyType type() {
        return PropertyType.C_SLIDER_BOX;
    }

    @Override
    public int min(TraitsCore.RectSize frame, float scale) {
        return this.minimum;
    }

    @Override
    public int max(TraitsCore.RectSize frame, float scale) {
        return this.maximum.apply(frame, scale);
    }
}
