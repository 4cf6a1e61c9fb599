package app.norlatra.mc.parties.client.gui.hud.core.theme;

import java.util.function.IntFunction;
import java.util.function.Supplier;

/**
 * Provides the configuration and state required by a text-bearing element
 * to support cyclic text formatting within the editor.
 */
public interface IFormatProvider {
	/**
	 * @return The maximum number of individual format segments supported.
	 */
	int getMaxFormats();

	/**
	 * @return The index of the currently active format preset.
	 */
	int getFormatPreset();

	/**
	 * @return A lookup function to resolve presets by index.
	 */
	IntFunction<String> getPresetLookup();

	/**
	 * @return A supplier for the current dynamic legend text.
	 */
	Supplier<String> getLegendProvider();
}
