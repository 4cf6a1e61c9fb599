/*
 * Builds bar data from primary, overlay and max for interrupted restarts.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.bar;

@FunctionalInterface
public interface BarDataFactory<D> {
    D create(float primary, float overlay, double max);
}
