/*
 * Tells whether a bar context is flat, which thins its shine strip.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.bar;

public interface IFlatBar {
    boolean isFlat();
}
