package app.norlatra.mc.parties._lytecore.client.gui;

import app.norlatra.mc.parties._lytecore.client.gui.widget.ButtonData;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Multi-button palette that floats on the edge of an element, with fully customizable buttons.
 */
public class FloatingPalette extends AbstractWidget
{
	private final List<ColorButton> buttons = new ArrayList<>();
	private final int bWidth;
	private final int bHeight;
	private int padding;
	private int buttonGap;
	private boolean renderBackground = true;

	/**
	 * @param buttonWidth  width of each button
	 * @param buttonHeight height of each button
	 * @param padding      padding around buttons
	 * @param gap          gap between buttons (set to 0 for no gap)
	 * @param data         the buttons to display
	 */
	public FloatingPalette(int buttonWidth, int buttonHeight, int padding, int gap, ButtonData... data)
	{
		super(0, 0, 0, 0, Component.m_237119_());
		this.padding = padding;
		this.buttonGap = gap;
		this.bWidth = buttonWidth;  // Set FIRST before any use
		this.bHeight = buttonHeight;  // Set FIRST before any use
		// Example: 3 buttons of 20, gap 4, padding 4 gives 60 + 8 + 8 = 76. With no data the gap
		// term is subtracted once.
		f_93618_ = data.length * bWidth + (data.length - 1) * buttonGap + padding * 2;
		f_93619_ = bHeight + padding * 2;

		for (ButtonData d : data)
		{
			// The data's own action runs first; the color flips afterwards only when togglesColor
			// is set.
			ColorButton btn = new ColorButton(0, 0, bWidth, bHeight, d.name(), d.color(), b -> { d.onPress().accept(b); if (d.togglesColor()) { toggleColor(d, (ColorButton) b); } });
			if (d.tooltip() != null) { btn.m_257544_(d.tooltip()); }
			if (d.inverted()) { btn.m_5691_(); }
			buttons.add(btn);
		}
	}

	public FloatingPalette(int buttonWidth, int buttonHeight, ButtonData... data)
	{
		this(buttonWidth, buttonHeight, 4, 4, data);
	}

	private void toggleColor(ButtonData d, ColorButton btn)
	{
		// The data's color switches to the fixed alternate color; any other current color goes
		// back to the data's color.
		if (btn.getColor() == d.color()) { btn.setColor(-6579301); }
		else { btn.setColor(d.color()); }
	}

	public void updatePosition(int boundsX, int boundsY, int boundsWidth, int boundsHeight, Alignment1D alignment)
	{
		// Horizontal placement follows the alignment; vertically the palette is always centred on
		// the bounds, each half truncated on its own.
		this.m_252865_(boundsX + alignment.getWindowOffset(boundsWidth, f_93618_));
		this.m_253211_(boundsY + boundsHeight / 2 - f_93619_ / 2);

		// Buttons go left to right in data order, each one padding below the palette's top edge.
		int currentX = m_252754_() + padding;
		for (ColorButton b : buttons)
		{
			b.m_252865_(currentX);
			b.m_253211_(m_252907_() + padding);
			currentX += bWidth + buttonGap;  // Dynamic spacing!
		}
	}

	@Override
	public void m_87963_(GuiGraphics g, int mX, int mY, float ticks)
	{
		// A hidden palette draws nothing.
		if (!f_93624_) { return; }
		if (renderBackground)
		{
			RenderUtil.fillSolid(g, m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0, 587202559);
			RenderUtil.fillSolid(g, m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + 1, 0, -5592406);
			RenderUtil.fillSolid(g, m_252754_(), m_252907_() + f_93619_ - 1, m_252754_() + f_93618_, m_252907_() + f_93619_, 0, -5592406);
			RenderUtil.fillSolid(g, m_252754_(), m_252907_() + 1, m_252754_() + 1, m_252907_() + f_93619_, 0, -5592406);
			RenderUtil.fillSolid(g, m_252754_() + f_93618_ - 1, m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0, -5592406);
			g.m_280262_();
		}


		for (ColorButton b : buttons)
		{
			b.m_88315_(g, mX, mY, ticks);
		}
	}

	@Override
	public boolean m_6375_(double mX, double mY, int button)
	{
		// A hidden palette never consumes clicks.
		if (!f_93624_) { return false; }
		for (ColorButton b : buttons)
		{
			// The first button that handles the click ends the loop, so later buttons never see
			// it.
			if (b.m_6375_(mX, mY, button)) { return true; }
		}
		return false;
	}

	@Override
	protected void m_168797_(NarrationElementOutput output)
	{

	}

	/**
	 * Toggle background rendering
	 */
	public void toggleBackground()
	{
		this.renderBackground = !this.renderBackground;
	}

	/**
	 * Set the padding and button gap
	 */
	public void setPadding(int pad)
	{
		// The size is recomputed here; the new spacing only reaches the
		// buttons on the next updatePosition.
		this.padding = pad;
		this.buttonGap = pad;
		f_93618_ = buttons.size() * bWidth + (buttons.size() - 1) * buttonGap + padding * 2;
		f_93619_ = bHeight + padding * 2;
	}

	/**
	 * Get all buttons for custom modification
	 */
	public List<ColorButton> getButtons()
	{
		// This is the live list, so changes here affect rendering and click handling.
		return buttons;
	}
}
