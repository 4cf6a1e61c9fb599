/*
 * Draws a wrapped block of styled text in one color, stepping down by the font height plus 2 for
 * each line. The font does the wrapping, and the result is cached per width, so a height query and
 * a draw at the same width share one split.
 */
package app.norlatra.mc.parties._lytecore.api.gui;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class TextBlockElement implements ContentElement {
	private final Component text;
	private final int color;
	private final int spacing;

	// Cache for expensive string wrapping
	private int cachedWidth = -1;
	private List<FormattedCharSequence> cachedLines = Collections.emptyList();

	public TextBlockElement(Component text, int color, int spacing) {
		this.text = text;
		this.color = color;
		this.spacing = spacing;
	}

	/**
	 * Rewraps only when the width changes. The -1 start value makes the first call always wrap.
	 */
	private void ensureCache(Font font, int width) {
		if (this.cachedWidth != width) {
			this.cachedWidth = width;
			// Native string splitting with styling preservation
			this.cachedLines = font.m_92923_(text, width);
		}
	}

	/**
	 * For example, three wrapped lines with spacing 4 give 3 * 11 + 4 = 37. The spacing is empty
	 * room below the last drawn line.
	 */
	@Override
	public int getHeight(Font font, int availableWidth) {
		ensureCache(font, availableWidth);
		// 9 is the vanilla font line height
		return cachedLines.size() * (9 + 2) + spacing;
	}

	@Override
	public void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font, int x, int y, int width, int mouseX, int mouseY, float partialTick) {
		ensureCache(font, width);

		int currentY = y;
		for (FormattedCharSequence line : cachedLines) {
			graphics.m_280649_(font, line, x, currentY, color, false);
			currentY += 9 + 2;
		}
	}
}
