package app.norlatra.mc.parties.client.gui.hud.core.spatial;

import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.render.util.RenderUtils;

/**
 * The absolute spatial position and size for a UI element.
 * This is a transient layout snapshot resolved by the HUDFrame
 * layout engine. It combines the globally inherited HUDFrame transforms with
 * the local element trait overrides.
 */
public class ElementGeometry {
	private final TraitsCore.Base base;
	private final TraitsCore.SizeTrait size;
	private final boolean hasText;
	private final TraitsCore.Text text;

	private final RenderUtils.PixelScaleMode pixelMode;
	private final float referenceSize;

	/** Absolute X coordinate on the screen (Logical) */
	public float x;
	/** Absolute Y coordinate on the screen (Logical) */
	public float y;
	/** Absolute width for rendering and hit detection (Logical) */
	public float w;
	/** Absolute height for rendering and hit detection (Logical) */
	public float h;

	/** Absolute X coordinate for when rendering text is needed. (Logical) */
	public float tX;
	/** Absolute Y coordinate for when rendering text is needed. (Logical) */
	public float tY;

	/** Combined scale of the frame and the element */
	public float scale;

	/** Absolute width for rendering and hit detection (SNAPPED) */
	public float pixelW;
	/** Absolute height for rendering and hit detection (SNAPPED) */
	public float pixelH;

	public ElementGeometry(Element<?, ?> el, TraitsCore.Base base, TraitsCore.SizeTrait size, TraitsCore.Text text) {
		this.base = base;
		this.size = size;
		this.text = text;
		this.hasText = (text != null);

		this.pixelMode = el.getPixelScaleMode();
		this.referenceSize = el.getReferencePixelResolution();
	}

	/**
	 * Updates absolute coordinates and dimensions based on the latest frame data.
	 * @return true if an update occurred.
	 */
	public boolean update(TraitsCore.Base frame) {
		float frameScale = frame.scale;

		// The combined scale multiplies the frame and element scales, e.g. frame 2 × element 1.5 =
		// 3.
		this.scale = frameScale * base.scale;

		// LOGICAL ONLY - No rounding here!
		this.x = frame.x + (base.x * frameScale);
		this.y = frame.y + (base.y * frameScale);

		// The size uses the combined scale, e.g. width 50 at scale 3 gives w = 150.
		this.w = size.width() * scale;
		this.h = size.height() * scale;

		// Calculate snapped versions for layout/rendering reference
		this.pixelW = RenderUtils.resolvePixelSize(pixelMode, w, referenceSize, scale);
		this.pixelH = RenderUtils.resolvePixelSize(pixelMode, h, referenceSize, scale);

		// Without a text trait, tX and tY keep their previous values; the method returns true
		// either way.
		if (!hasText) return true;

		// The text offset is relative to the element's own x/y and uses the combined scale.
		this.tX = x + (text.x * scale);
		this.tY = y + (text.y * scale);

		return true;
	}
	public boolean hasText(){
		return hasText;
	}

	public TraitsCore.Text getTextTrait(){
		return text;
	}

	/**
	 * This returns the element's own scale, not the combined value in the scale field.
	 */
	public float scale(){
		return base.scale;
	}

	/**
	 * Determines if this element occupies the given screen pixels.
	 * Uses the logical coordinates and dimensions for the hit test.
	 */
	public boolean contains(int mouseX, int mouseY) {
		// Hidden elements never take hits; all four edges count as inside.
		if (!base.visible) return false;
		return mouseX >= x && mouseX <= x + w &&
				mouseY >= y && mouseY <= y + h;
	}

}
