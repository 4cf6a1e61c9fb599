/*
 * Base editor row that edits one field of a live Trait through the schema field's getter and
 * setter. On each frame m_88315_ recomputes the hover flag through m_5953_, but only while
 * f_93624_ is set. m_87963_ then draws a highlight band and hands drawing to the subclass's
 * renderControl. Subclasses report edits through commitValue, which records the old value for
 * undo, writes the new one into the trait, calls the onDataMutated hook and asks the screen to
 * refresh its data and layout.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.ITickable;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.UIMetadata;

import java.util.Objects;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractPropertyRow<T> extends AbstractWidget implements ITickable {
	protected final EditorScreen screen;
	protected final TraitSchema.Field<T> field;
	protected final Component label;
	protected final Font font;

	// State and Navigation
	private final int schemaIndex;
	private final int fieldIndex;
	protected Trait liveTrait;
	protected int color = 0;


	public AbstractPropertyRow(Trait liveTrait, int x, int y, int w, int h, TraitSchema.Field<T> field, EditorScreen screen, int schemaIndex, int fieldIndex) {
		super(x, y, w, h, Component.m_237119_());
		this.field = field;
		this.screen = screen;
		// Pre-bake the label!
		this.label = Component.m_237115_("screen.parties.trait." + field.key());
		this.font = screen.getMinecraft().f_91062_;

		this.schemaIndex = schemaIndex;
		this.fieldIndex = fieldIndex;
		this.liveTrait = liveTrait;
	}

	/**
	 * Rows built this way have no schema field and use -1 for both indexes, so they are not tied
	 * to any trait field slot.
	 */
	public AbstractPropertyRow(Trait liveTrait, int x, int y, int w, int h, EditorScreen screen) {
		super(x, y, w, h, Component.m_237119_());
		this.field = null;
		this.screen = screen;
		// Pre-bake the label!
		this.label = Component.m_237119_();
		this.font = screen.getMinecraft().f_91062_;

		this.schemaIndex = -1;
		this.fieldIndex = -1;
		this.liveTrait = liveTrait;
	}

	@Override
	protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
		if (f_93622_) {
			// The band runs from one pixel right of the inspector's left edge to the screen width,
			// less 14 while the scroll bar is shown, which is the same width m_5953_ accepts.
			g.m_280509_(screen.getInspectorX() + 1, this.m_252907_(), screen.f_96543_ - ((screen.scrollBarActive()) ? 14 : 0), this.m_252907_() + this.f_93619_, 0x32FFFFFF);
		}
		renderControl(g, mouseX, mouseY, partialTicks);
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
		if (f_93624_) {
			this.f_93622_ = m_5953_(mouseX, mouseY);

			m_87963_(graphics, mouseX, mouseY, partialTicks);
		}
	}

	public void sync(){}

	@Override
	public boolean m_5953_(double mouseX, double mouseY) {
		int currentY = this.m_252907_();
		int rowBottom = currentY + this.f_93619_;

		// Rows are only interactive between the 40-pixel header and the footer that starts 28
		// pixels above the screen bottom.
		int headerBottom = 40;
		int footerTop = screen.f_96544_ - 28;

		// Find intersection of row and visible screen area
		int intersectionTop = Math.max(currentY, headerBottom);
		int intersectionBottom = Math.min(rowBottom, footerTop);

		// For example, a 22-pixel row at y 30 overlaps 40..52, giving 12 visible pixels; the 40%
		// cut is 8.8, so the row stays active, while 8 visible pixels would not.
		int visibleHeight = Math.max(0, intersectionBottom - intersectionTop);

		// If only a tiny sliver (< 40%) of the row is on screen,
		// disable interaction to stop accidental clicks on the borders.
		if (visibleHeight < this.f_93619_ * 0.4f) return false;

		int trueWidth = screen.scrollBarActive() ? screen.f_96543_-14 : screen.f_96543_;

		// Final bounds check against the visible inspector area
		return mouseY >= headerBottom && mouseY < footerTop &&
				mouseX >= screen.getInspectorX() && mouseX < trueWidth &&
				mouseY >= currentY && mouseY < rowBottom;
	}

	protected abstract void renderControl(GuiGraphics g, int mouseX, int mouseY, float partialTicks);

	public void handleFocusLoss() {
		super.m_93692_(false);
	}

	public UIMetadata getMetadata() {
		return field.metadata();
	}

	@Override
	protected void m_168797_(NarrationElementOutput output) {}

	protected void commitValue(T newValue) {
		// The old value is read before the setter runs because it is what the undo entry must
		// restore.
		T oldValue = field.getter().apply(liveTrait);
		// deepEquals also compares arrays by content; an unchanged value leaves the undo stack and
		// the screen untouched.
		if (Objects.deepEquals(oldValue, newValue)) return;

		// Push to Undo Stack
		screen.pushUndoState(schemaIndex, fieldIndex, oldValue);

		// Live Engine Update
		field.setter().accept(liveTrait, newValue);

		// Notify subclasses of the change
		onDataMutated(oldValue, newValue);

		// Mark the UI as surgically dirty
		screen.markSurgicalDataUpdate();
		screen.requestLayoutUpdate();
		// Only fields flagged resetsAnim restart the screen's animations.
		if (field.resetsAnim()) {
			screen.resetAnimations();
		}
	}

	/**
	 * Clears focus outside of a native mouse event.
	 */
	public void purgeFocus() {
		this.m_93692_(false);
	}

	protected void onDataMutated(T oldValue, T newValue) {

	}

	/**
	 * Subclasses draw their text in this color, which stays 0 until the screen passes its cached
	 * value here.
	 */
	public void updateColor(int cachedColor) {
		this.color = cachedColor;
	}
}
