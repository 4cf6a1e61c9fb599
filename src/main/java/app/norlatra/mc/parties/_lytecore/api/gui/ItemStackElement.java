package app.norlatra.mc.parties._lytecore.api.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/**
 * A single item icon, always 16px tall plus paddingBottom, whatever the width.
 */
public class ItemStackElement implements ContentElement {
	private final ItemStack stack;
	private final boolean showDecorations;
	private final boolean showTooltip;
	private final int paddingBottom;
	private final boolean center;

	// Strict 1:1 vanilla scaling
	private static final int ITEM_SIZE = 16;

	/** Defaults: full decorations, tooltip on hover, 2px padding, centered. */
	public ItemStackElement(ItemStack stack) {
		this(stack, true, true, 2, true);
	}

	/**
	 * @param showDecorations render item count + durability bar
	 * @param showTooltip     set hovered tooltip on mouse-over via TrackableTooltip
	 * @param paddingBottom   extra vertical space below the icon
	 * @param center          when true, centers the icon within availableWidth; when false, draws at x (left-aligned)
	 */
	public ItemStackElement(ItemStack stack, boolean showDecorations, boolean showTooltip, int paddingBottom, boolean center) {
		this.stack = stack;
		this.showDecorations = showDecorations;
		this.showTooltip = showTooltip;
		this.paddingBottom = paddingBottom;
		this.center = center;
	}

	@Override
	public int getHeight(Font font, int availableWidth) {
		return ITEM_SIZE + paddingBottom;
	}

	@Override
	public void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font, int x, int y,
					   int width, int mouseX, int mouseY, float partialTick) {
		if (stack.m_41619_()) return;

		// With width 100, the icon is drawn at x + 42. A width below 16 gives a negative offset,
		// so the icon starts left of x.
		int drawX = center ? x + (width - ITEM_SIZE) / 2 : x;
		int drawY = y;

		graphics.m_280480_(stack, drawX, drawY);

		if (showDecorations) {
			graphics.m_280370_(font, stack, drawX, drawY);
		}

		// With showTooltip, hovering dereferences tooltipScreen, so it must be non-null. The hover
		// box is inclusive on every edge.
		if (showTooltip && mouseX >= drawX && mouseX <= drawX + ITEM_SIZE
				&& mouseY >= drawY && mouseY <= drawY + ITEM_SIZE) {
			tooltipScreen.setHoveredTooltip(stack);
		}
	}
}
