/*
 * Gives a bar its cached base colours and overflow gradient from a context.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.bar;

public interface BarColorExtractor<C> {
    TraitsBar.ColorCache getBaseColors(C ctx);
    int getOverflowTop(C ctx);
    int getOverflowBot(C ctx);
}
