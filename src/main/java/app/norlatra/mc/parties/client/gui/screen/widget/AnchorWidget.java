/*
 * Picks one of nine screen anchors from a 3x3 grid drawn as a small monitor. Each frame draws a
 * border, a background, a clipped glare and faint centre guides. While the mouse is over the
 * widget it also draws the nine nodes, highlights the hovered and selected ones and shows the
 * hovered node's tooltip. Otherwise it marks the selected node and prints a two-line caption. A
 * left click maps the mouse to a grid cell, stores it as the selection and passes the matching
 * Alignment2D to the callback. setAnchor lets the screen push live data back into the widget.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment2D;
import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector2i;

/**
 * A graphical 3x3 grid widget for selecting screen anchors.
 * Drawn as a small "monitor" with a glare and center guide lines.
 */
public class AnchorWidget extends AbstractWidget {

	// --- Reusable Tooltip Management ---
	private static final Component TITLE_PREFIX = Component.m_237115_("ui.parties.hud.anchor.title");

	private final Consumer<Alignment2D> onAnchorSelected;
	private final Vector2i cachedTooltipPos = new Vector2i();
	/**
	 * Centres the tooltip under the widget, clamped to 0..screenWidth-tooltipWidth. For a widget
	 * at x 100 with width 60 and an 80-wide tooltip, the result is 100+30-40=90. The tooltip goes
	 * 16 pixels above the widget when the widget sits in the lower half of the screen, and 16
	 * pixels below it otherwise.
	 */
	private final ClientTooltipPositioner anchorTooltipPositioner = (screenWidth, screenHeight, mx, my, tooltipWidth, tooltipHeight) -> {
		final int padding = 16; // Padding from the monitor frame
		// Center the tooltip horizontally under the widget
		cachedTooltipPos.x = m_252754_() + this.f_93618_ / 2 - tooltipWidth / 2;
		cachedTooltipPos.x = Math.max(0, Math.min(cachedTooltipPos.x, screenWidth - tooltipWidth));

		// Check if the widget is in the top or bottom half of the screen
		if (this.m_252907_() > screenHeight / 2) {
			// Lower half: place it above the widget
			cachedTooltipPos.y = this.m_252907_() - tooltipHeight - padding;
		} else {
			// Upper half: place it below the widget to prevent clipping
			cachedTooltipPos.y = this.m_252907_() + this.f_93619_ + padding;
		}

		// The same Vector2i is reused and overwritten on every call, so callers must read it
		// before the next positioning.
		return cachedTooltipPos;
	};

	/**
	 * Widens the hit area by 4 pixels to the right, above and below; the left edge stays at x.
	 */
	private final int auraPadding = 4;

	// --- State ---
	private AnchorPoint currentSelectedAnchor;

	public AnchorWidget(
			int x, int y,
			int width, int height,
			Consumer<Alignment2D> onAnchorSelected
	) {
		super(x, y, width, height, Component.m_237119_());

		this.onAnchorSelected = onAnchorSelected;
	}

	/**
	 * Public setter to allow the screen to sync the widget's state with its live data.
	 */
	public void setAnchor(Alignment2D currentAlign) {
		this.currentSelectedAnchor = getAlignmentAsAnchor(currentAlign);
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float ticks) {
		final int x = this.m_252754_();
		final int y = this.m_252907_();
		final int w = this.f_93618_;
		final int h = this.f_93619_;
		final Font font = Minecraft.m_91087_().f_91062_;

		boolean isHovering = this.m_5953_(mouseX, mouseY);

		// Border
		int borderColor = 0x44E7E7E7;
		graphics.m_280509_(x, y - 1, x + w, y, borderColor);     // Top
		graphics.m_280509_(x, y + h, x + w, y + h + 1, borderColor); // Bottom
		graphics.m_280509_(x - 1, y, x, y + h, borderColor);     // Left
		graphics.m_280509_(x + w, y, x + w + 1, y + h, borderColor); // Right

		int bgColor = isHovering ? 0xAA181824 : 0xF00A0A0F;
		graphics.m_280509_(x, y, x + w, y + h, bgColor);

		// Only the gradient and the glare are drawn between this call and m_280618_, so the
		// slanted glare is cut off at the widget's edges.
		graphics.m_280588_(x, y, x + w, y + h);

		// Glare
		graphics.m_280024_(x, y, x + w, y + h, 0x33FFFFFF, 0x00FFFFFF);
		drawMonitorGlare(graphics, x, y, w, h);
		graphics.m_280618_();

		final int midX = x + w / 2;
		final int midY = y + h / 2;
		// These are one-pixel centre guides at very low alpha, drawn on every frame whether or not
		// the widget is hovered.
		graphics.m_280509_(midX - 1, y, midX, y + h, 0x05FFFFFF);
		graphics.m_280509_(x, midY - 1, x + w, midY, 0x05FFFFFF);

		if (isHovering) {
			AnchorPoint hovered = getHoveredAnchor(mouseX, mouseY);

			for (AnchorPoint pt : AnchorPoint.values()) {
				// A node sits at x + gridX*(w-1)/2, so with w 61 the columns fall at offsets 0, 30
				// and 60, and the right column lands on the last pixel inside.
				int nodeX = x + (pt.gridX * (w - 1) / 2);
				int nodeY = y + (pt.gridY * (h - 1) / 2);
				boolean isHovered = pt == hovered;
				boolean isSelected = pt == currentSelectedAnchor;

				// Soft targeting glow for unselected hover
				if (isHovered && !isSelected) {
					CursorHelper.setHandCursor(3);
					drawRadialGlow(graphics, nodeX, nodeY, 8.0f, 0x66FFFFFF);

					int crossColor = 0x66FFFF00;
					int chSize = 4;

					// Crosshair arms reach 4 pixels each way, clamped to the widget rectangle so
					// edge nodes do not spill past the border.
					int left = Math.max(x, nodeX - chSize);
					int right = Math.min(x + w, nodeX + chSize + 1);
					int top = Math.max(y, nodeY - chSize);
					int bottom = Math.min(y + h, nodeY + chSize + 1);

					// Faded thin architectural crosshair
					graphics.m_280509_(left, nodeY, right, nodeY + 1, crossColor);
					graphics.m_280509_(nodeX, top, nodeX + 1, bottom, crossColor);
				}

				if (isSelected || isHovered) {
					// Radial aura around the selected node
					if (isSelected) {
						int crossColor = 0x8800FFCC;
						int chSize = 4;

						int left = Math.max(x, nodeX - chSize);
						int right = Math.min(x + w, nodeX + chSize + 1);
						int top = Math.max(y, nodeY - chSize);
						int bottom = Math.min(y + h, nodeY + chSize + 1);

						// Faded thin architectural crosshair
						graphics.m_280509_(left, nodeY, right, nodeY + 1, crossColor);
						graphics.m_280509_(nodeX, top, nodeX + 1, bottom, crossColor);
						drawRadialGlow(graphics, nodeX, nodeY, 12.0f, 0x4400FFCC);
					}
				}

				// Solid center dot
				int dotColor = 0xFFE7E7E7;
				// The dot shows the state: a 3x3 teal square when selected, a 3x3 yellow square
				// when only hovered, and a single light pixel otherwise.
				if (isSelected) {
					graphics.m_280509_(nodeX - 1, nodeY - 1, nodeX + 2, nodeY + 2, 0xAA00FFCC);
				} else if(!isHovered) {
					graphics.m_280509_(nodeX, nodeY, nodeX + 1, nodeY + 1, dotColor);
				} else {
					graphics.m_280509_(nodeX - 1, nodeY - 1, nodeX + 2, nodeY + 2, 0xAAFFFF33);
				}
			}

			// --- Tooltip Rendering ---
			if (hovered != null) {
				// The pose is raised by 400 on z so the tooltip draws over later widgets, then
				// popped so the offset does not leak.
				graphics.m_280168_().m_85836_();
				graphics.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);

				List<FormattedCharSequence> lines = hovered.tooltip.m_257408_(Minecraft.m_91087_());
				graphics.m_280547_(font, lines, anchorTooltipPositioner, mouseX, mouseY);

				graphics.m_280168_().m_85849_();
			}
		} else {
			if(currentSelectedAnchor != null) {
				// --- Selected State (Caption) ---
				if (currentSelectedAnchor != AnchorPoint.CENTER) {
					int nodeX = x + (currentSelectedAnchor.gridX * (w - 1) / 2);
					int nodeY = y + (currentSelectedAnchor.gridY * (h - 1) / 2);
					graphics.m_280509_(nodeX - 1, nodeY - 1, nodeX + 2, nodeY + 2, 0xAAFCA800);
				}

				Component anchorName = currentSelectedAnchor.displayName;

				int titleWidth = font.m_92852_(TITLE_PREFIX);
				int nameWidth = font.m_92852_(anchorName);
				int lineSpacing = 2;
				// The caption is two font lines plus 2 pixels of spacing, vertically centred in
				// the widget, and each line is centred horizontally on its own width.
				int totalBlockHeight = (font.f_92710_ * 2) + lineSpacing;

				int startY = y + (h / 2) - (totalBlockHeight / 2);

				int titleX = x + (w / 2) - (titleWidth / 2);
				int nameX = x + (w / 2) - (nameWidth / 2);

				graphics.m_280614_(font, TITLE_PREFIX, titleX, startY, 0xAAAA, true);
				graphics.m_280614_(font, anchorName, nameX, startY + font.f_92710_ + lineSpacing, 0xFFAA00, true);
			}
			m_257544_(null);
		}
	}

	/**
	 * Draws a thin diagonal light streak against the dark background.
	 */
	private void drawMonitorGlare(GuiGraphics graphics, int x, int y, int w, int h) {
		// Blending is additive (SRC_ALPHA, ONE), so the streak only brightens the background; the
		// default blend function and culling are restored at the end.
		RenderSystem.enableBlend();
		RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE); // Pure Additive blending
		RenderSystem.disableCull();
		RenderSystem.setShader(GameRenderer::m_172811_);

		Tesselator tesselator = Tesselator.m_85913_();
		BufferBuilder buffer = tesselator.m_85915_();
		Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();

		// Parameters for the light streak geometry
		float slant = w * 0.4f;
		float z = 0.0f;

		// Cool white glow
		int red = 210;
		int green = 230;
		int blue = 255;

		// Streak tracking coordinates
		float startX = x + (w * 0.15f);
		float peakX = startX + (w * 0.25f);
		float endX = peakX + (w * 0.45f);

		// Max opacity for the body of the light streak
		int peakAlpha = 20; // Barely visible subtle reflection

		// The streak is two quads sharing the peak edge: alpha rises from 0 to 20 across the first
		// and falls back to 0 across the second.
		buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

		// --- Left Trailing Fluff (Fades from Alpha 0 to Peak) ---
		buffer.m_252986_(matrix, startX, y, z).m_6122_(red, green, blue, 0).m_5752_();
		buffer.m_252986_(matrix, startX - slant, y + h, z).m_6122_(red, green, blue, 0).m_5752_();
		buffer.m_252986_(matrix, peakX - slant, y + h, z).m_6122_(red, green, blue, peakAlpha).m_5752_();
		buffer.m_252986_(matrix, peakX, y, z).m_6122_(red, green, blue, peakAlpha).m_5752_();

		// --- Right Core to Tip (Fades from Peak to Alpha 0) ---
		buffer.m_252986_(matrix, peakX, y, z).m_6122_(red, green, blue, peakAlpha).m_5752_();
		buffer.m_252986_(matrix, peakX - slant, y + h, z).m_6122_(red, green, blue, peakAlpha).m_5752_();
		buffer.m_252986_(matrix, endX - slant, y + h, z).m_6122_(red, green, blue, 0).m_5752_();
		buffer.m_252986_(matrix, endX, y, z).m_6122_(red, green, blue, 0).m_5752_();

		tesselator.m_85914_();
		RenderSystem.defaultBlendFunc();
		RenderSystem.enableCull();
	}

	/**
	 * Draws a soft radial glow as a triangle fan emitting from a central point.
	 * This geometric fan automatically inherits the parent's scissor bounds.
	 */
	private void drawRadialGlow(GuiGraphics graphics, int cx, int cy, float radius, int coreColor) {
		// Prepare OpenGL
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableCull();
		RenderSystem.setShader(GameRenderer::m_172811_);
		RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

		Tesselator tesselator = Tesselator.m_85913_();
		BufferBuilder buffer = tesselator.m_85915_();
		Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();

		// Deconstruct color channels for the shader
		int alpha = (coreColor >> 24) & 0xFF;
		int red = (coreColor >> 16) & 0xFF;
		int green = (coreColor >> 8) & 0xFF;
		int blue = coreColor & 0xFF;

		float z = 0.0f;

		// --- GEOMETRIC FAN RENDERER ---
		buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR == null ? DefaultVertexFormat.f_85815_ : DefaultVertexFormat.f_85815_);
		int segments = 16; // Number of triangles approximating the circle
		float angleStep = (float) (Math.PI * 2.0 / segments);

		// The circle is 16 triangles; each one has the centre vertex at full colour and two rim
		// vertices at alpha 0, so the glow fades outward.
		for (int i = 0; i < segments; i++) {
			float angle1 = i * angleStep;
			float angle2 = (i + 1) * angleStep;

			float x1 = cx + (float) Math.cos(angle1) * radius;
			float y1 = cy + (float) Math.sin(angle1) * radius;

			float x2 = cx + (float) Math.cos(angle2) * radius;
			float y2 = cy + (float) Math.sin(angle2) * radius;

			// Core vertex (solid color)
			buffer.m_252986_(matrix, cx, cy, z).m_6122_(red, green, blue, alpha).m_5752_();
			// Outer vertices (transparent fade)
			buffer.m_252986_(matrix, x1, y1, z).m_6122_(red, green, blue, 0).m_5752_();
			buffer.m_252986_(matrix, x2, y2, z).m_6122_(red, green, blue, 0).m_5752_();
		}

		tesselator.m_85914_();
		RenderSystem.enableCull();
	}

	public Alignment2D getAnchorAsAlignment() {
		// A null selection reads as TOP_LEFT; the MIDDLE_* points map to the CENTER_* alignments.
		if (currentSelectedAnchor == null) return Alignment2D.TOP_LEFT;
		return switch (currentSelectedAnchor) {
			case TOP_LEFT -> Alignment2D.TOP_LEFT;
			case TOP_CENTER -> Alignment2D.TOP_CENTER;
			case TOP_RIGHT -> Alignment2D.TOP_RIGHT;
			case MIDDLE_LEFT -> Alignment2D.CENTER_LEFT;
			case CENTER -> Alignment2D.CENTER;
			case MIDDLE_RIGHT -> Alignment2D.CENTER_RIGHT;
			case BOTTOM_LEFT -> Alignment2D.BOTTOM_LEFT;
			case BOTTOM_CENTER -> Alignment2D.BOTTOM_CENTER;
			case BOTTOM_RIGHT -> Alignment2D.BOTTOM_RIGHT;
		};
	}

	public AnchorPoint getAlignmentAsAnchor(Alignment2D alignment) {
		// The inverse of getAnchorAsAlignment, with a null alignment also giving TOP_LEFT.
		if (alignment == null) return AnchorPoint.TOP_LEFT;
		return switch (alignment) {
			case TOP_LEFT -> AnchorPoint.TOP_LEFT;
			case TOP_CENTER -> AnchorPoint.TOP_CENTER;
			case TOP_RIGHT -> AnchorPoint.TOP_RIGHT;
			case CENTER_LEFT -> AnchorPoint.MIDDLE_LEFT;
			case CENTER -> AnchorPoint.CENTER;
			case CENTER_RIGHT -> AnchorPoint.MIDDLE_RIGHT;
			case BOTTOM_LEFT -> AnchorPoint.BOTTOM_LEFT;
			case BOTTOM_CENTER -> AnchorPoint.BOTTOM_CENTER;
			case BOTTOM_RIGHT -> AnchorPoint.BOTTOM_RIGHT;
		};
	}

	@Override
	public boolean m_5953_(double mouseX, double mouseY) {
		// Bigger so you have a easier time finding the nodes
		return mouseX >= m_252754_() && mouseX < m_252754_() + f_93618_ + auraPadding
				&& mouseY >= m_252907_() - auraPadding && mouseY < m_252907_() + f_93619_ + auraPadding;
	}

	/**
	 * Calculates which of the 9 nodes is being hovered based on mouse coordinates.
	 */
	private AnchorPoint getHoveredAnchor(double mouseX, double mouseY) {
		if (!this.m_5953_(mouseX, mouseY)) return null;

		// Because the hit area extends past the widget, a cell index can fall outside 0..2. With w
		// 60, a mouse 62 pixels right gives floor(186/60)=3, and 3 pixels above gives a row of -1;
		// getFromGrid clamps both cases.
		double relX = mouseX - m_252754_();
		double relY = mouseY - m_252907_();

		// Multiply by 3.0 to map the pixel area into a 3x3 grid space
		int col = (int) Math.floor((relX * 3.0) / this.f_93618_);
		int row = (int) Math.floor((relY * 3.0) / this.f_93619_);

		return AnchorPoint.getFromGrid(col, row);
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		// Only button 0 inside the widened hit area selects; any other click goes to the
		// superclass handler.
		if (this.m_5953_(mouseX, mouseY) && button == 0) {
			AnchorPoint clickedAnchor = getHoveredAnchor(mouseX, mouseY);
			if (clickedAnchor != null) {
				this.m_7435_(Minecraft.m_91087_().m_91106_());

				// Notify the listener of the new alignment
				currentSelectedAnchor = clickedAnchor;
				onAnchorSelected.accept(getAnchorAsAlignment());

				return true;
			}
		}
		return super.m_6375_(mouseX, mouseY, button);
	}

	@Override
	protected void m_168797_(NarrationElementOutput output) {
	}

	public enum AnchorPoint {
		TOP_LEFT(0, 0, "anchor.topleft"),
		TOP_CENTER(1, 0, "anchor.topcenter"),
		TOP_RIGHT(2, 0, "anchor.topright"),
		MIDDLE_LEFT(0, 1, "anchor.left"),
		CENTER(1, 1, "anchor.center"),
		MIDDLE_RIGHT(2, 1, "anchor.right"),
		BOTTOM_LEFT(0, 2, "anchor.bottomleft"),
		BOTTOM_CENTER(1, 2, "anchor.bottomcenter"),
		BOTTOM_RIGHT(2, 2, "anchor.bottomright");

		/**
		 * The grid is indexed [gridX][gridY] and is filled in the static block once every constant
		 * has been built.
		 */
		private static final AnchorPoint[][] GRID = new AnchorPoint[3][3];

		static {
			for (AnchorPoint p : AnchorPoint.values()) {
				GRID[p.gridX][p.gridY] = p;
			}
		}

		public final int gridX, gridY;
		public final Tooltip tooltip;
		public final Component displayName;

		AnchorPoint(int gridX, int gridY, String tooltipKey) {
			this.gridX = gridX;
			this.gridY = gridY;

			// Every point derives its keys from one base, "screen.parties.tooltip." plus its key,
			// with ".title" for the name and ".desc" for the tooltip body.
			String loc = "screen.parties.tooltip." + tooltipKey;
			this.tooltip = buildTooltip(loc);
			this.displayName = Component.m_237115_(loc + ".title");
		}

		private static Tooltip buildTooltip(String name) {
			// The tooltip shows the title in gold, then a line break, then the description in
			// italic dark grey.
			Component comp = Component.m_237115_(name + ".title").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("\n")).m_7220_(Component.m_237115_(name + ".desc").m_130944_(ChatFormatting.ITALIC, ChatFormatting.DARK_GRAY));

			return Tooltip.m_257550_(comp);
		}

		public static AnchorPoint getFromGrid(int x, int y) {
			// Both coordinates are clamped to 0..2, so the lookup never leaves the array and
			// always returns a point.
			return GRID[Math.max(0, Math.min(2, x))][Math.max(0, Math.min(2, y))];
		}
	}
}
