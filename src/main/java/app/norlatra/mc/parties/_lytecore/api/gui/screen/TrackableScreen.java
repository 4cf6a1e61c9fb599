package app.norlatra.mc.parties._lytecore.api.gui.screen;

/**
 * Marker do tracking.
 * Marca screens que trackeiam jogadores; a logica fica na propria screen.
 */
public interface TrackableScreen {
}
