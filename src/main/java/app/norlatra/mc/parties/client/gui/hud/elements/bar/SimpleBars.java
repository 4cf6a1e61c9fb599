/*
 * Defines the data a simple bar reads, a current and a maximum value, and the context exposing its
 * bar trait, whose record reports flat only for FLAT_BAR.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.bar;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;

public class SimpleBars {

    public interface IBarData extends GameData {
        float primary();    // Health, Mana, etc.
        double max();       // Max value
    }

    public interface IBarContext extends IFlatBar {
        TraitsBar.Simple bar();
    }

    public record SimpleBarContext(TraitsBar.Simple bar) implements IBarContext {
        @Override public boolean isFlat() { return bar.barMode == TraitsBar.BarMode.FLAT_BAR; }
    }

}
