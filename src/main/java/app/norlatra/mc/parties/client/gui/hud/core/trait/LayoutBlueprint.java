/*
 * Bundles one HUD layout preset: an id, a display name and an origin, the frame's padding and size
 * traits, and one TraitHolder slot per registered element, indexed by element id. createDefault
 * fills the slots from SchemaRegistry factories, copy deep-copies every filled slot, and
 * isModified compares live traits with their schema defaults, where index -2 stands for the frame
 * traits. The name and origin can change in place, while the id, the frame traits and the slot
 * array stay the same objects.
 */
package app.norlatra.mc.parties.client.gui.hud.core.trait;

import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.SchemaRegistry;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.common.data.core.EleType;

import java.util.List;

/**
 * Represents a reusable HUD template/layout configuration.
 * Contains global frame tweaks and specific elements' configurations.
 */
public class LayoutBlueprint {
	public final String id;
	private final TraitsCore.Frame framePadding;
	private final TraitsCore.RectSize frameSize;
	/**
	 * Sized to the element registry's total count; a slot that stays null is skipped by copy and
	 * isModified.
	 */
	private final TraitHolder[] elementLayouts;
	/**
	 * Wraps the same padding and size instances as framePadding and frameSize, so an edit through
	 * either path is seen by both.
	 */
	private final TraitHolder frameTraits; // Contains padding and size
	private String presetName;
	private OriginType origin;

	public LayoutBlueprint(String id, String name, OriginType origin, TraitsCore.Frame padding, TraitsCore.RectSize size) {
		this.id = id;
		this.presetName = name;
		this.origin = origin;
		this.framePadding = padding;
		this.frameSize = size;
		this.elementLayouts = new TraitHolder[ElementRegistry.getTotalElementCount()];
		this.frameTraits = new TraitHolder(padding, size);
	}

	/**
	 * Factory for the "Default" preset.
	 */
	public static LayoutBlueprint createDefault() {
		LayoutBlueprint bp = new LayoutBlueprint(
				"default",
				"Default",
				OriginType.DEFAULT,
				new TraitsCore.Frame(0, 64),
				new TraitsCore.RectSize(256, 64)
		);

		// Slot i is filled by EleType ordinal, so the registry's element count must be at least
		// the number of EleType constants.
		EleType[] types = EleType.values();
		for (int i = 0; i < types.length; i++) {
			bp.elementLayouts[i] = SchemaRegistry.getFactory(i).get();
		}
		return bp;
	}

	/**
	 * Mutates the metadata of this blueprint in-place.
	 */
	public void setMetadata(String rawTitle, OriginType originType) {
		this.presetName = rawTitle;
		this.origin = originType;
	}

	public OriginType getOrigin() {
		return origin;
	}

	public String getPresetName() {
		return presetName;
	}

	public TraitsCore.Frame getFrame() {
		return framePadding;
	}

	public TraitsCore.RectSize getSize() {
		return frameSize;
	}

	public TraitHolder getFrameTraits() {
		return frameTraits;
	}

	/**
	 * elementId must lie within the registry count; a slot that was never filled returns null.
	 */
	public TraitHolder getElementTraits(int elementId) {
		return elementLayouts[elementId];
	}

	public LayoutBlueprint copy() {
		// The clone's id gets a suffix, so default becomes default_copy, and its frame holder is
		// rebuilt around the new padding and size copies instead of copying this one.
		LayoutBlueprint clone = new LayoutBlueprint(
				this.id + "_copy",
				this.presetName,
				this.origin,
				(TraitsCore.Frame) this.framePadding.copy(),
				(TraitsCore.RectSize) this.frameSize.copy()
		);

		// Null slots stay null in the clone.
		for (int i = 0; i < elementLayouts.length; i++) {
			if (elementLayouts[i] != null) {
				clone.elementLayouts[i] = elementLayouts[i].copy();
			}
		}
		return clone;
	}

	/**
	 * Checks if any element differs from its default baseline.
	 */
	public boolean isModified() {
		// Stops at the first modified element; the frame traits at index -2 are not part of this
		// check.
		for (int i = 0; i < elementLayouts.length; i++) {
			if (isModified(i)) return true;
		}
		return false;
	}

	/**
	 * Evaluates if a specific element's layout differs from its default baseline.
	 * Index -2 refers to the frame traits.
	 */
	public boolean isModified(int index) {
		// -2 is the frame's sentinel and is checked against the editor's frame schemas rather than
		// the per-element registry.
		if (index == -2) {
			if (frameTraits == null) return false;
			return frameTraits.isModified(EditorScreen.FRAME_SCHEMAS);
		}

		// Any index other than -2 must be a valid slot index.
		TraitHolder holder = elementLayouts[index];
		if (holder == null) return false;

		// Schemas come from the same element index, and TraitHolder pairs schema i with trait i,
		// so both lists must share one order.
		List<TraitSchema> staticSchemas = SchemaRegistry.get(index);
		return holder.isModified(staticSchemas);
	}

	public TraitHolder[] getAllTraits() {
		return elementLayouts;
	}

	/**
	 * Records where a blueprint came from; createDefault uses DEFAULT and copy keeps the source's
	 * origin.
	 */
	public enum OriginType {
		DEFAULT,
		FILE,
		CLIPBOARD,
		CUSTOM
	}
}
