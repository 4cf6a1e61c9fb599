/*
 * Lays out child content elements in a grid inside a given width, using rows assembled through the
 * nested builder. One layout pass computes the column widths and row heights. It is cached per
 * available width and shared by height queries, drawing and click routing. Each cell gets its
 * column width minus padding on both sides, and each row is as tall as its tallest cell plus that
 * padding. Click handling reuses the last computed layout, so it needs a prior height query or
 * draw.
 */
package app.norlatra.mc.parties._lytecore.api.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

public class TableElement implements ContentElement {
	private final List<List<ContentElement>> rows;
	private final int columnCount;
	private final int minCol0Width;
	private final int maxCol0Width;
	private final int cellPadding;
	private final int paddingBottom;
	private final boolean showBorders;
	private final int borderColor;

	public static class Builder {
		private final List<List<ContentElement>> rows = new ArrayList<>();
		private List<ContentElement> currentRow = new ArrayList<>();
		/**
		 * A value at or below zero leaves that bound unset. When both bounds are unset, the first
		 * column gets the same equal share as every other column.
		 */
		private int minCol0Width = -1;
		private int maxCol0Width = -1;
		private int cellPadding = 3;
		private int paddingBottom = 6;
		private boolean showBorders = true;
		private int borderColor = 0xFF2A2A35;

		public Builder minCol0Width(int min) { this.minCol0Width = min; return this; }
		public Builder maxCol0Width(int max) { this.maxCol0Width = max; return this; }
		public Builder cellPadding(int padding) { this.cellPadding = padding; return this; }
		public Builder paddingBottom(int padding) { this.paddingBottom = padding; return this; }
		public Builder borders(boolean show, int color) {
			this.showBorders = show;
			this.borderColor = color;
			return this;
		}

		public Builder cell(ContentElement element) {
			currentRow.add(element);
			return this;
		}

		/**
		 * Rows with no cells are never stored, so repeated nextRow calls, or one just before
		 * build, add no empty rows.
		 */
		public Builder nextRow() {
			if (!currentRow.isEmpty()) {
				rows.add(new ArrayList<>(currentRow));
				currentRow.clear();
			}
			return this;
		}

		public TableElement build() {
			if (!currentRow.isEmpty()) {
				rows.add(new ArrayList<>(currentRow));
			}
			return new TableElement(this);
		}
	}

	private int cachedAvailableWidth = -1;
	private int[] cachedColWidths;
	private int[] cachedRowHeights;
	private int cachedTotalHeight = 0;

	private TableElement(Builder builder) {
		this.rows = builder.rows;
		this.minCol0Width = builder.minCol0Width;
		this.maxCol0Width = builder.maxCol0Width;
		this.cellPadding = builder.cellPadding;
		this.paddingBottom = builder.paddingBottom;
		this.showBorders = builder.showBorders;
		this.borderColor = builder.borderColor;

		int maxCols = 0;
		for (List<ContentElement> row : rows) {
			maxCols = Math.max(maxCols, row.size());
		}
		// There is at least one column even with no rows, so an empty table takes the
		// single-column branch and the width array still has a slot.
		this.columnCount = Math.max(1, maxCols);
	}

	private void recalculateLayout(Font font, int availableWidth) {
		// The null check forces the first pass even if the width passed equals the -1 start value.
		if (cachedAvailableWidth == availableWidth && cachedColWidths != null) {
			return;
		}
		cachedAvailableWidth = availableWidth;

		cachedColWidths = new int[columnCount];
		cachedRowHeights = new int[rows.size()];

		if (columnCount == 1) {
			cachedColWidths[0] = availableWidth;
		} else {
			int col0;
			if (minCol0Width <= 0 && maxCol0Width <= 0) {
				col0 = availableWidth / columnCount;
			} else {
				// With a bound set, the first column starts from a third of the width. For
				// example, width 150 and minCol0Width 60 give a target of 50, passed with min 60
				// and max 150. An unset max falls back to the full width.
				int targetCol0 = availableWidth / 3;
				int min = minCol0Width > 0 ? minCol0Width : 0;
				int max = maxCol0Width > 0 ? maxCol0Width : availableWidth;
				col0 = Mth.m_14045_(targetCol0, min, max);
			}
			cachedColWidths[0] = col0;

			// Floored at zero, so a first column wider than the table leaves zero for the others
			// instead of negative widths.
			int remainingWidth = Math.max(0, availableWidth - col0);
			int otherCols = columnCount - 1;
			int defaultWidth = remainingWidth / otherCols;

			// The last column absorbs the rounding remainder
			for (int c = 1; c < columnCount; c++) {
				// For example, width 100 and three columns without bounds give col0 33, remaining
				// 67 and default 33, so the last column gets 67 - 33 = 34.
				cachedColWidths[c] = (c == columnCount - 1)
						? (remainingWidth - defaultWidth * (otherCols - 1))
						: defaultWidth;
			}
		}

		cachedTotalHeight = 0;
		for (int r = 0; r < rows.size(); r++) {
			List<ContentElement> row = rows.get(r);
			int maxRowHeight = 0;

			for (int c = 0; c < row.size(); c++) {
				ContentElement cell = row.get(c);
				// Cells are measured at the width inside the padding, floored at zero. A row
				// shorter than columnCount leaves its trailing columns unmeasured.
				int innerWidth = Math.max(0, cachedColWidths[c] - cellPadding * 2);
				int cellHeight = cell.getHeight(font, innerWidth);
				maxRowHeight = Math.max(maxRowHeight, cellHeight);
			}

			// Padding is added above and below the tallest cell. paddingBottom stays out of the
			// cached total and is added only by getHeight.
			cachedRowHeights[r] = maxRowHeight + cellPadding * 2;
			cachedTotalHeight += cachedRowHeights[r];
		}
	}

	@Override
	public int getHeight(Font font, int availableWidth) {
		recalculateLayout(font, availableWidth);
		return cachedTotalHeight + paddingBottom;
	}

	@Override
	public void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font, int x, int y, int width, int mouseX, int mouseY, float partialTick) {
		recalculateLayout(font, width);

		int totalHeight = cachedTotalHeight;
		int currentY = y;

		for (int r = 0; r < rows.size(); r++) {
			List<ContentElement> row = rows.get(r);
			int rowHeight = cachedRowHeights[r];
			int currentX = x;

			for (int c = 0; c < row.size(); c++) {
				int colWidth = cachedColWidths[c];
				ContentElement cell = row.get(c);

				int innerX = currentX + cellPadding;
				int innerY = currentY + cellPadding;
				int innerWidth = colWidth - cellPadding * 2;

				cell.render(tooltipScreen, graphics, font, innerX, innerY, innerWidth, mouseX, mouseY, partialTick);

				currentX += colWidth;
			}

			currentY += rowHeight;
		}

		if (showBorders) {
			// Borders are drawn after the cells, so they sit on top, and they span the cached row
			// total only, not paddingBottom.
			graphics.m_280637_(x, y, width, totalHeight, borderColor);

			int divX = x;
			for (int c = 0; c < columnCount - 1; c++) {
				divX += cachedColWidths[c];
				graphics.m_280509_(divX, y, divX + 1, y + totalHeight, borderColor);
			}

			int divY = y;
			for (int r = 0; r < rows.size() - 1; r++) {
				divY += cachedRowHeights[r];
				graphics.m_280509_(x, divY, x + width, divY + 1, borderColor);
			}
		}
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button, int x, int y, int width, int height) {
		// Both arrays are set only by recalculateLayout, so clicks before any height query or draw
		// are ignored.
		if (cachedColWidths == null || cachedRowHeights == null) {
			return false;
		}

		int currentY = y;
		for (int r = 0; r < rows.size(); r++) {
			List<ContentElement> row = rows.get(r);
			int rowHeight = cachedRowHeights[r];

			if (mouseY >= currentY && mouseY < currentY + rowHeight) {
				int currentX = x;
				for (int c = 0; c < row.size(); c++) {
					int colWidth = cachedColWidths[c];
					// Only the cell under the pointer receives the click, with the same inner
					// bounds that render used plus an inner height taken from the row. Its result
					// is returned as is.
					if (mouseX >= currentX && mouseX < currentX + colWidth) {
						ContentElement cell = row.get(c);
						int innerX = currentX + cellPadding;
						int innerY = currentY + cellPadding;
						int innerWidth = colWidth - cellPadding * 2;
						int innerHeight = rowHeight - cellPadding * 2;
						return cell.mouseClicked(mouseX, mouseY, button, innerX, innerY, innerWidth, innerHeight);
					}
					currentX += colWidth;
				}
			}
			currentY += rowHeight;
		}
		return false;
	}
}
