/*
 * An editor row of fixed height 22 for a boolean trait field; clicking it commits the negated
 * value through commitValue, so every toggle is undoable.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;

import net.minecraft.client.gui.GuiGraphics;

public class BooleanPropertyRow extends AbstractPropertyRow<Boolean> {


	public BooleanPropertyRow(Trait live, int x, int y, int w, TraitSchema.Field<Boolean> field,
							  EditorScreen screen, int schemaIndex, int fieldIndex) {
		super(live, x, y, w, 22, field, screen, schemaIndex, fieldIndex);
	}

	@Override
	protected void renderControl(GuiGraphics g, int mX, int mY, float pt) {
		if (this.f_93622_) CursorHelper.setHandCursor(6);
		// The label sits 7 pixels below the row top, and the box is placed 9 pixels in from the
		// right edge, roughly centred vertically; both use the row's cached color.
		g.m_280488_(font, label.getString(), m_252754_() + 1, m_252907_() + 7, color);
		// Checked (U+2611) or unchecked (U+2610) ballot box
		g.m_280488_(font, field.getter().apply(liveTrait) ? "☑" : "☐", m_252754_() + f_93618_ - 9, (this.m_252907_()+this.f_93619_/2)-4, color);
	}

	@Override
	public void m_5716_(double mX, double mY) {
		// Reads the live value on each click rather than caching it, so undo or external changes
		// are respected.
		commitValue(!field.getter().apply(liveTrait));
	}

	@Override
	public void tick() {

	}
}
