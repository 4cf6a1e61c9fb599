package app.norlatra.mc.parties._lytecore.client.gui.misc;

import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Stateless HSV color wheel utility for rendering the hue ring and SV grid using a texture.
 */
public final class ColorWheelRenderer
{
	// The texture asset path
	public static final ResourceLocation COLOR_WHEEL_TEX = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/color_wheel.png");

	// Hitbox bounds squared: radius is 48.75 -> 48.75^2 = 2376.5625; radius is 61.25 -> 61.25^2 = 3751.5625
	private static final double INNER_RADIUS_SQ = 2376.5625;
	private static final double OUTER_RADIUS_SQ = 3751.5625;

	private ColorWheelRenderer() {}

	/**
	 * Renders the pre-calculated texture wheel and overlays the dynamic hue indicator.
	 */
	public static void renderWheelAndIndicator(GuiGraphics g, int wheelX, int wheelY, int selectedHue)
	{
		// Draw the static hue texture ring in 1:1 pixels
		g.m_280163_(COLOR_WHEEL_TEX, wheelX, wheelY, 0.0F, 0.0F, 128, 128, 128, 128);

		// The visual center is exactly halfway (x + 64). Float mathematics hides the half-pixel offset of the texture.
		float centerX = wheelX + 64.0F;
		float centerY = wheelY + 64.0F;
		// Hue runs 0..255 over a full turn: 64 gives 90 degrees.
		float angleDegrees = (selectedHue / 256.0F) * 360.0F;

		// Physical pixel destinations relative to the texture center.
		// Outer and inner edge of the ring (shifted by 1 pixel each to remove white pixels).
		int innerRadius = 47;
		// These radii only affect drawing; clicks use the 48.75 and 61.25 hitbox radii.
		int outerRadius = 65;
		int halfThickness = 1; // Thickness aligned to 2x2 pixels

		PoseStack poseStack = g.m_280168_();
		// Every push needs the pop below, or the translate and rotation leak into later draws.
		poseStack.m_85836_();

		// Move the origin point of the matrix directly to the wheel center.
		poseStack.m_252880_(centerX, centerY, 0.0F);
		// Rotate the matrix by the hue angle.
		poseStack.m_252781_(Axis.f_252403_.m_252977_(angleDegrees));

		// With the origin perfectly centered, we draw the indicator strictly at the mathematical integer pixels.
		// Black shadow matching the 2x2 bounds exactly
		g.m_280509_(-halfThickness - 1, -outerRadius - 1, halfThickness + 1, -innerRadius + 1, 0xFF000000);
		// White marker matching the 2x2 bounds exactly
		g.m_280509_(-halfThickness, -outerRadius, halfThickness, -innerRadius, 0xFFFFFFFF);

		poseStack.m_85849_();
	}

	/**
	 * Renders the fixed 16×16 (64×64 px) SV grid in the center of the wheel and draws the
	 * hover inspector swatch and the selection cursor.
	 */
	public static void renderInnerSvGrid(GuiGraphics g, double mouseX, double mouseY, int wheelX, int wheelY, int selectedHue, int selectedSat, int selectedVal)
	{
		// These constants must match the ones in getSvAtGrid, or clicks select a different block
		// than the one drawn.
		final int gridSize = 64;  // Total pixels: 16 * 4 = 64
		final int stepCount = 16; // 16 steps for Value and Saturation
		final int stepSize = 4;   // Integer pixels per step for crisp visuals

		// Calculate top-left origin of the square grid inside the 128x128 circle
		int gridStartX = wheelX + 32;
		// An offset of 32 centres the 64-pixel grid in the 128-pixel wheel: (128 - 64) / 2.
		int gridStartY = wheelY + 32;

		Tesselator tesselator = Tesselator.m_85913_();
		BufferBuilder buffer = tesselator.m_85915_();

		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShader(GameRenderer::m_172811_);

		// Use QUADS mode for drawing filled blocks
		buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

		Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();

		// Paint discrete grid blocks based on accurate SV steps
		for (int vSteps = 0; vSteps < stepCount; vSteps++)
		{
			for (int sSteps = 0; sSteps < stepCount; sSteps++)
			{
				// sSteps goes in as saturation and vSteps as value.
				int rgb = ColorMath.getDiscreteRgb(selectedHue, sSteps, vSteps);

				// Unpack colors (alpha is fixed to 255 for solid grid blocks)
				int r = (rgb >> 16) & 0xFF;
				int green = (rgb >> 8) & 0xFF;
				int b = rgb & 0xFF;

				// Pixel coordinates for the block
				// We invert Y so that Saturation increases upward
				float x1 = gridStartX + (vSteps * stepSize);
				float y1 = gridStartY + gridSize - stepSize - (sSteps * stepSize);
				float x2 = x1 + stepSize;
				float y2 = y1 + stepSize;

				// Vertex order: Bottom-Left, Bottom-Right, Top-Right, Top-Left
				buffer.m_252986_(matrix, x1, y2, 0.0F).m_6122_(r, green, b, 255).m_5752_();
				buffer.m_252986_(matrix, x2, y2, 0.0F).m_6122_(r, green, b, 255).m_5752_();
				buffer.m_252986_(matrix, x2, y1, 0.0F).m_6122_(r, green, b, 255).m_5752_();
				buffer.m_252986_(matrix, x1, y1, 0.0F).m_6122_(r, green, b, 255).m_5752_();
			}
		}

		tesselator.m_85914_();

		// --- Hover Inspector Logic ---
		double relMouseX = mouseX - gridStartX;
		double relMouseY = mouseY - gridStartY;

		// If the mouse is actively hovering inside the inner 64×64 square
		if (relMouseX >= 0 && relMouseX < gridSize && relMouseY >= 0 && relMouseY < gridSize)
		{
			// Calculate step indexes for the hover state
			int hoverVal = (int) (relMouseX / stepSize);
			// Example: relMouseY 10 gives row 2, so hoverSat is 13.
			int hoverSat = (stepCount - 1) - (int) (relMouseY / stepSize); // Match Y inversion

			// Aligned coordinates of the highlighted block
			int hoverX = gridStartX + (hoverVal * stepSize);
			int hoverY = gridStartY + gridSize - stepSize - (hoverSat * stepSize);

			// Draw a translucent white overlay highlight over the specific block under cursor
			g.m_280509_(hoverX, hoverY, hoverX + stepSize, hoverY + stepSize, 0x80FFFFFF);

			// Calculate and resolve the exact color of the point under the cursor
			int hoverColor = 0xFF000000 | ColorMath.getDiscreteRgb(selectedHue, hoverSat, hoverVal);

			// Position of the floating tooltip swatch (offset by +12 px from cursor to avoid overlapping)
			int swatchSize = 16;
			int tooltipX = (int) mouseX + 12;
			int tooltipY = (int) mouseY + 12;

			// Draw floating swatch background on a raised Z-layer to prevent overlapping the grid
			g.m_280046_(tooltipX - 2, tooltipY - 2, tooltipX + swatchSize + 2, tooltipY + swatchSize + 2, 1, 0xFF000000);
			g.m_280046_(tooltipX - 1, tooltipY - 1, tooltipX + swatchSize + 1, tooltipY + swatchSize + 1, 1, 0xFFFFFFFF);
			g.m_280046_(tooltipX, tooltipY, tooltipX + swatchSize, tooltipY + swatchSize, 1, hoverColor);
		}

		// --- Draw Static Active Cursor Frame ---
		// Coordinates of the currently saved/active variables
		int highlightX = gridStartX + selectedVal * stepSize;
		// Expects step indexes 0..15; other values put the frame outside the grid.
		int highlightY = gridStartY + gridSize - stepSize - (selectedSat * stepSize);

		// Draw cursor frame with thick black border and solid white interior outline
		g.m_280509_(highlightX - 2, highlightY - 2, highlightX + stepSize + 2, highlightY + stepSize + 2, 0xFF000000);
		g.m_280509_(highlightX - 1, highlightY - 1, highlightX + stepSize + 1, highlightY + stepSize + 1, 0xFFFFFFFF);
		g.m_280509_(highlightX, highlightY, highlightX + stepSize, highlightY + stepSize, 0xFF000000 | ColorMath.getDiscreteRgb(selectedHue, selectedSat, selectedVal));
	}

	public static int getHueAngleAt(double mouseX, double mouseY, int wheelX, int wheelY)
	{
		double dx = mouseX - (wheelX + 64.0);
		double dy = mouseY - (wheelY + 64.0);

		// Native angle calculation where 0-degrees cleanly aligns with the 12 o'clock logic
		double angle = Math.atan2(dx, -dy);
		if (angle < 0) { angle += 2.0 * Math.PI; }
		// Example: an angle of pi gives 128; the mask wraps 256 back to 0.
		return ((int) ((angle / (2.0 * Math.PI)) * 256.0)) & 0xFF;
	}

	/**
	 * Checks if the click falls into the specific radius bands of the hue ring layout
	 */
	public static int getHueAtRing(double mouseX, double mouseY, int wheelX, int wheelY)
	{
		double dx = mouseX - (wheelX + 64); // Centering aligned
		double dy = mouseY - (wheelY + 64); // Centering aligned
		double distSq = dx * dx + dy * dy;

		// Only register clicks if they target the active texture ring track
		if (distSq < INNER_RADIUS_SQ || distSq > OUTER_RADIUS_SQ) { return -1; }

		return getHueAngleAt(mouseX, mouseY, wheelX, wheelY);
	}

	/**
	 * Calculates the Value and Saturation steps directly based on precise 4-pixel blocks.
	 */
	public static int getSvAtGrid(double mouseX, double mouseY, int wheelX, int wheelY, boolean ignoreBounds)
	{
		final int gridSize = 64;
		final int stepSize = 4;

		// Start free-look relative coordinates from the top-left of the inner square
		double relX = mouseX - (wheelX + 32);
		double relY = mouseY - (wheelY + 32);

		if (!ignoreBounds)
		{
			// With ignoreBounds set, outside points are clamped to the nearest edge block instead,
			// so dragging past the grid still selects.
			if (relX < 0 || relX >= gridSize || relY < 0 || relY >= gridSize)
			{
				return -1;
			}
		}

		// Clamping is safe now since we use blocks in free-look mode too
		int clampedX = (int) Math.max(0, Math.min(gridSize - 1, relX));
		// Clamping to 63 keeps both shifted indexes within 0..15.
		int clampedY = (int) Math.max(0, Math.min(gridSize - 1, relY));

		// Quantize to the nearest 4-pixel step grid
		int val = clampedX >> 2; // Fast bitwise divide by 4
		// Inverted to match rendering, where saturation increases upward.
		int sat = (15) - (clampedY >> 2);

		// Saturation goes in the high nibble and value in the low nibble: sat 15, val 3 gives 0xF3
		// = 243.
		return (sat << 4) | val;
	}
}
