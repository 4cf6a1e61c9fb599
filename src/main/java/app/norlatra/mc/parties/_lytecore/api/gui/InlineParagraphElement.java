package app.norlatra.mc.parties._lytecore.api.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Lays out inline spans left to right and word-wraps them to the given width. The wrap is cached
 * per width, and every append resets the cache.
 */
public class InlineParagraphElement implements ContentElement {

	/**
	 * Implement this interface to define new types of inline content.
	 */
	public interface Span {
		/**
		 * Used both to decide wrapping and to advance x after rendering. It must match what render
		 * draws, or neighbouring spans overlap or leave gaps.
		 */
		int getWidth(Font font);
		void render(
				TrackableTooltip tooltipScreen,
				GuiGraphics graphics,
				Font font,
				int x,
				int y,
				int lineHeight,
				int mouseX,
				int mouseY
		);
	}

	public static class TextSpan implements Span {
		private final Component text;
		private final int color;

		public TextSpan(Component text, int color) {
			this.text = text;
			this.color = color;
		}

		@Override
		public int getWidth(Font font) {
			return font.m_92852_(text);
		}

		@Override
		public void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font,
						   int x, int y, int lineHeight, int mouseX, int mouseY) {
			graphics.m_280614_(font, text, x, y, color, false);
		}
	}

	/** Explicit line break within a paragraph. */
	public static class BreakSpan implements Span {
		private final int extraHeight;

		public BreakSpan(int extraHeight) {
			this.extraHeight = extraHeight;
		}

		public int getExtraHeight() {
			return extraHeight;
		}

		@Override public int getWidth(Font font) { return 0; }

		@Override
		public void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font,
						   int x, int y, int lineHeight, int mouseX, int mouseY) {
			// Nothing to render
		}
	}

	/**
	 * Renders an ItemStack inline at the current reading position, scaled and
	 * vertically centered on the text line, with hover detection.
	 */
	public static class ItemSpan implements Span {
		private final ItemStack stack;
		private final float scale;
		private final int displaySize;
		private final int marginX; // padding left + right around the icon

		public ItemSpan(ItemStack stack) {
			this(stack, 1.0f, 0);
		}

		public ItemSpan(ItemStack stack, float scale, int marginX) {
			this.stack = stack;
			this.scale = scale;
			// The size is rounded for layout, while the icon is drawn at the exact scale. For
			// example, scale 0.8 gives round(12.8) = 13.
			this.displaySize = Math.round(16 * scale);
			this.marginX = marginX;
		}

		@Override
		public int getWidth(Font font) {
			return displaySize + marginX * 2;
		}

		@Override
		public void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font,
						   int x, int y, int lineHeight, int mouseX, int mouseY) {
			if (stack.m_41619_()) return;

			// Centers the icon on a 9px text line. At scale 1: drawY = y + 4 - 8 = y - 4, so the
			// icon rises 4px above the text top.
			float drawX = x + marginX;
			// 9 is the vanilla font line height
			float drawY = y + (9 - 1) / 2f - displaySize / 2f;

			// The translate and scale apply only inside this push/pop pair. The stack is drawn at
			// 0,0 in the moved space, which lands at drawX, drawY.
			graphics.m_280168_().m_85836_();
			graphics.m_280168_().m_252880_(drawX, drawY, 0);
			graphics.m_280168_().m_85841_(scale, scale, 1f);
			graphics.m_280480_(stack, 0, 0);
			graphics.m_280168_().m_85849_();

			// Hover detection via TrackableTooltip
			if (tooltipScreen != null && mouseX >= drawX && mouseX <= drawX + displaySize
					&& mouseY >= drawY && mouseY <= drawY + displaySize) {
				// The hover box is the scaled icon only, excludes marginX, and is inclusive on
				// every edge. A null tooltipScreen skips hover.
				tooltipScreen.setHoveredTooltip(stack);
			}
		}
	}

	// ── State ──────────────────────────────────────────────────────────────────

	private final List<Span> spans = new ArrayList<>();
	private final int paddingBottom;
	private final int lineSpacing;

	// Word-wrap cache — rebuilt when available width changes
	private int cachedWidth = -1;
	private final List<List<Span>> wrappedLines = new ArrayList<>();
	private final List<Integer> lineExtraSpacing = new ArrayList<>();

	public InlineParagraphElement(int lineSpacing, int paddingBottom) {
		this.lineSpacing = lineSpacing;
		this.paddingBottom = paddingBottom;
	}

	// ── Builder helpers ────────────────────────────────────────────────────────

	/**
	 * Append a text span.
	 * Text is split at whitespace so it wraps correctly when fitted.
	 */
	public InlineParagraphElement append(Component component, int color) {
		String raw = component.getString();
		if (raw.isEmpty()) return this;

		// The -1 limit keeps trailing empty pieces. "a\n" gives ["a", ""] and still produces one
		// break. "\n\n" gives two breaks.
		String[] lines = raw.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (!line.isEmpty()) {
				// Split before and after each whitespace character, keeping it as its own token
				String[] tokens = line.split("(?<=\\s)|(?=\\s)");
				for (String token : tokens) {
					spans.add(new TextSpan(Component.m_237113_(token).m_6270_(component.m_7383_()), color));
				}
			}
			// Add a break for every \n except the last one
			if (i < lines.length - 1) {
				spans.add(new BreakSpan(0));
			}
		}
		cachedWidth = -1;
		return this;
	}

	/**
	 * Append an inline ItemStack at its natural 16×16 size.
	 */
	public InlineParagraphElement append(ItemStack stack) {
		spans.add(new ItemSpan(stack));
		cachedWidth = -1;
		return this;
	}

	/**
	 * Append an inline ItemStack with a custom scale factor and left/right
	 * horizontal margin (e.g. {@code append(icon, 0.8f, 2)} for 80% size
	 * with 2px padding on each side).
	 */
	public InlineParagraphElement append(ItemStack stack, float scale, int marginX) {
		spans.add(new ItemSpan(stack, scale, marginX));
		cachedWidth = -1;
		return this;
	}

	/** Append an explicit line-break span with no extra spacing below the line. */
	public InlineParagraphElement appendBreak() {
		return appendBreak(0);
	}

	/** Append an explicit line-break span with {@code extraSpacing} px added below the line. */
	public InlineParagraphElement appendBreak(int extraSpacing) {
		spans.add(new BreakSpan(extraSpacing));
		cachedWidth = -1;
		return this;
	}

	// ── Word-wrap logic ────────────────────────────────────────────────────────

	private void ensureWrap(Font font, int availableWidth) {
		// The cache key is the width only. A different Font at the same width reuses the old wrap.
		if (cachedWidth == availableWidth) return;
		cachedWidth = availableWidth;
		wrappedLines.clear();
		lineExtraSpacing.clear();

		List<Span> currentLine = new ArrayList<>();
		int currentLineWidth = 0;
		int currentExtraSpacing = 0;

		for (Span span : spans) {
			// A break ends the line even when it is empty, so consecutive breaks give blank lines.
			// Its extra height is added below the line it ends.
			if (span instanceof BreakSpan breakSpan) {
				wrappedLines.add(new ArrayList<>(currentLine));
				lineExtraSpacing.add(currentExtraSpacing + breakSpan.getExtraHeight());
				currentLine.clear();
				currentLineWidth = 0;
				currentExtraSpacing = 0;
				continue;
			}

			int spanWidth = span.getWidth(font);

			// Wrap: new line if this span doesn't fit AND the line isn't empty
			if (currentLineWidth + spanWidth > availableWidth && !currentLine.isEmpty()) {
				wrappedLines.add(new ArrayList<>(currentLine));
				lineExtraSpacing.add(currentExtraSpacing);
				currentLine.clear();
				currentLineWidth = 0;
				currentExtraSpacing = 0;
			}

			currentLine.add(span);
			currentLineWidth += spanWidth;
		}

		// Always flush a non-empty remaining line, or at least one (possibly
		// empty) line so that an elementless paragraph still occupies height.
		if (!currentLine.isEmpty() || wrappedLines.isEmpty()) {
			wrappedLines.add(currentLine);
			lineExtraSpacing.add(currentExtraSpacing);
		}
	}

	// ── ContentElement impl ────────────────────────────────────────────────────

	@Override
	public int getHeight(Font font, int availableWidth) {
		ensureWrap(font, availableWidth);
		// 9 is the vanilla font line height
		int effectiveLineHeight = Math.max(9, 12);
		// Each line takes 12 + lineSpacing + its extra spacing. For example, 3 lines with
		// lineSpacing 2 and paddingBottom 4 give 4 + 3 * 14 = 46.
		int total = paddingBottom;
		for (int i = 0; i < wrappedLines.size(); i++) {
			total += effectiveLineHeight + lineSpacing + lineExtraSpacing.get(i);
		}
		return total;
	}

	@Override
	public void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font, int x, int y,
					   int width, int mouseX, int mouseY, float partialTick) {
		// If this width differs from the one passed to getHeight, the wrap is rebuilt and the
		// drawn height may not match the reported one.
		ensureWrap(font, width);
		// 9 is the vanilla font line height
		int effectiveLineHeight = Math.max(9, 12);
		int drawY = y;

		for (int i = 0; i < wrappedLines.size(); i++) {
			List<Span> line = wrappedLines.get(i);
			int drawX = x;
			for (Span span : line) {
				span.render(tooltipScreen, graphics, font, drawX, drawY, effectiveLineHeight, mouseX, mouseY);
				drawX += span.getWidth(font);
			}
			// This must use the same formula as getHeight, so change both together.
			drawY += effectiveLineHeight + lineSpacing + lineExtraSpacing.get(i);
		}
	}
}
