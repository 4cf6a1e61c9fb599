package app.norlatra.mc.parties.client.gui.hud.core.theme;

import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;

/**
 * Stores and manages the automatic color palette for an element.
 */
public class ElementTheme {
	public int tooltipInnerBot, tooltipOuterTop, tooltipOuterBot;

	private int baseColor = -1;

	public ElementTheme(int initialColor) {
		this.baseColor = ~initialColor;
		updateColor(initialColor);
	}

	/**
	 * Recalculates the entire palette based on a single base color.
	 */
	public void updateColor(int newColor) {
		// An unchanged color skips recomputing the palette.
		if (this.baseColor == newColor) return;
		this.baseColor = newColor;

		// All three tooltip colors come from one saturated copy of the base color, with different
		// brightness factors.
		int saturated = ColorMath.saturateColor(newColor, 3.0f);
		this.tooltipInnerBot = ColorMath.adjustBrightness(saturated, 0.4f);
		this.tooltipOuterTop = ColorMath.adjustBrightness(saturated, 0.8f);
		this.tooltipOuterBot = ColorMath.adjustBrightness(saturated, 1.25f);
	}

	public int getBaseColor() {
		return baseColor;
	}
}
