/*
 * Categories that choose which list of text format presets applies.
 */
package app.norlatra.mc.parties.client.gui.hud.core.theme;

public enum FormatCategory {
	SUPPLEMENTAL,
	SINGLE,
	OVERFLOW_BAR,
	BAR,
	NAME
}
