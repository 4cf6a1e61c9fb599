/*
 * An integer slider row whose limits are taken from the field's IntConstraint metadata. The limits
 * are evaluated against the screen's current frameSize and focusedScale each time they are read.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.UIMetadata;

public class ConstrainedIntPropertyRow extends AbstractIntSliderRow {
	private final UIMetadata.IntConstraint constraints;


	public ConstrainedIntPropertyRow(Trait live, int x, int y, int width, TraitSchema.Field<Integer> field, EditorScreen screen, int schemaIndex, int fieldIndex) {
		super(live, x, y, width, field, screen, schemaIndex, fieldIndex);
		// Metadata of any other type leaves constraints null, which selects the fallback bounds
		// below.
		this.constraints = (field.metadata() instanceof UIMetadata.IntConstraint c) ? c : null;

		// Initialize discrete logic
		initControls();
	}

	@Override
	protected int getLiveMin() {
		return constraints != null ? constraints.min(screen.frameSize,screen.focusedScale) : 0;
	}

	@Override
	protected int getLiveMax() {
		// Without constraints the maximum is the largest signed value for the field's bit width,
		// since minus binds tighter than the shift: 8 bits gives (1 << 7) - 1 = 127.
		return constraints != null ? constraints.max(screen.frameSize,screen.focusedScale) : (1 << field.bits() - 1) - 1;
	}
}
