/*
 * Shows one integer field of a trait as a row made of a label, a slider and a text box, with
 * bounds that subclasses give through getLiveMin and getLiveMax. Edits from either control go
 * through parseAndCommit, which clamps the value before commitValue. onDataMutated and sync push
 * the stored value back into the controls. Widths are set in the constructor, and initControls
 * must build the controls before any rendering or input, because several handlers use them without
 * null checks.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.widget.LyteEditBox;
import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.util.SoundUtils;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractIntSliderRow extends AbstractPropertyRow<Integer> {
    protected TraitSlider slider;
    protected LyteEditBox editBox;

    protected int nameW, sliderW, boxW;
    protected BooleanSupplier precisionMode;

    /**
     * The row height is fixed at 22, and the controls are created only when initControls runs.
     */
    public AbstractIntSliderRow(Trait live, int x, int y, int width, TraitSchema.Field<Integer> field,
                                EditorScreen screen, int schemaIndex, int fieldIndex) {
        super(live, x, y, width, 22, field, screen, schemaIndex, fieldIndex);

        this.precisionMode = screen::preciseModeActive;
        calculateDimensions(width);
    }

    protected void initControls() {
        int gap = 4;
        // Centers the 14-pixel controls: 22 / 2 - 7 places them 4 pixels below the top of the row.
        int centerY = m_252907_() + this.f_93619_ / 2 - 7;

        this.slider = new TraitSlider(m_252754_() + nameW + gap, centerY, sliderW, 14,
                getLiveMin(), getLiveMax(), field.getter().apply(liveTrait), () -> this.color, this.precisionMode, this::parseAndCommit,
                b -> screen.activeDragCallback = b
        );

        this.editBox = new LyteEditBox(this.font, m_252754_() + nameW + sliderW + gap * 2, centerY, boxW, 14, () -> this.color);
        this.editBox.m_94144_(String.valueOf(field.getter().apply(liveTrait)));
        // Empty text and a lone minus sign are unfinished input and are not committed. Text that
        // does not parse, including values beyond int range, is ignored.
        this.editBox.m_94151_(s -> {
            if (!s.isEmpty() && !s.equals("-")) {
                try { parseAndCommit(Integer.parseInt(s)); } catch (NumberFormatException ignored) {}
            }
        });
        // Minus signs are allowed only when the lower bound is negative.
        if (getLiveMin() < 0) this.editBox.m_94153_(LyteEditBox.Filters.ANY_NUMBERS);
        else this.editBox.m_94153_(LyteEditBox.Filters.POSITIVE_NUMBERS);
    }

    protected abstract int getLiveMin();
    protected abstract int getLiveMax();

    protected void parseAndCommit(int rawValue) {
        // With bounds 0 to 100, typing 150 commits 100 and typing -5 commits 0.
        int clampedValue = Mth.m_14045_(rawValue, getLiveMin(), getLiveMax());
        commitValue(clampedValue);
    }

    @Override
    protected void onDataMutated(Integer oldValue, Integer newValue) {
        // A control that has focus is left alone, so the user's drag or typing is not overwritten.
        if (slider != null && !slider.m_93696_()) slider.setValueFromData(newValue);
        if (editBox != null && !editBox.m_93696_()) editBox.m_94144_(String.valueOf(newValue));
    }

    @Override
    public void sync() {
        // The stored value is clamped first because the bounds may have changed since it was
        // written, and the slider receives the new bounds along with it.
        int current = Mth.m_14045_(field.getter().apply(liveTrait), getLiveMin(), getLiveMax());

        if (editBox != null) {
            editBox.m_94144_(String.valueOf(current));
        }

        if (slider != null) {
            slider.updateRange(getLiveMin(), getLiveMax(), current);
        }
    }

    @Override
    protected void renderControl(GuiGraphics g, int mX, int mY, float pt) {
        int textY = this.m_252907_() + (this.f_93619_ / 2) - 4;
        int gap = 4;
        boolean isEditing = editBox != null && editBox.m_93696_();

        // While the box is being edited it widens over the slider's space, and the slider is
        // flagged off so the drawing below skips it.
        if (isEditing) {
            editBox.m_252865_(this.m_252754_() + nameW + gap);
            editBox.m_93674_(sliderW + gap + boxW);
            if (slider != null) slider.f_93624_ = false;
        } else {
            editBox.m_252865_(this.m_252754_() + nameW + sliderW + (gap * 2));
            editBox.m_93674_(boxW);
            if (slider != null) slider.f_93624_ = true;
        }

        RenderUtil.renderScrollingString(g, font, label.getString(),this.m_252754_() + 1, textY, this.nameW - 2, this.f_93619_, this.color | 0xFF_00_00_00, 1.0f, true);

        if (slider != null && slider.f_93624_) slider.m_88315_(g, mX, mY, pt);
        if (editBox != null) editBox.m_88315_(g, mX, mY, pt);
    }

    /**
     * Takes the row width minus two 4-pixel gaps and shares it out in stages. For a width of 200
     * there are 192 to share: name 32 and box 24 leave 136, the slider takes 32 and leaves 104,
     * name and slider each grow by 32 to 64 and leave 40, the box takes min(13, 8) = 8 to reach 32
     * and leaves 32, the slider takes min(16, 32) = 16 to reach 80, and the name takes the last 16
     * to reach 80. At widths of 64 or less nothing is left after the minimums, so the slider stays
     * at 0.
     */
    private void calculateDimensions(int totalWidth) {
        int gap = 4;
        int remaining = totalWidth - (gap * 2);

        // 1. Mínimos Vitales (Nombre y Caja son obligatorios)
        nameW = 32;
        boxW = 24;
        sliderW = 0; // Empezamos sin slider

        remaining -= (nameW + boxW);

        // 2. Prioridad: Slider
        if (remaining > 0) {
            int toSlider = Math.min(remaining, 32);
            sliderW += toSlider;
            remaining -= toSlider;
        }

        // 3. Expansión (Nombre y Slider) hasta 64px
        if (remaining > 0) {
            int nameNeed = 64 - nameW;
            int sliderNeed = 64 - sliderW;
            int allocate = Math.min(remaining, nameNeed + sliderNeed);
            // Repartimos la expansión
            nameW += allocate / 2;
            sliderW += allocate / 2;
            remaining -= allocate;
        }

        // 4. Caja (32) -> Slider (96) -> Nombre (Resto)
        if (remaining > 0) {
            // A. Poblar Caja
            int boxDist = Math.min(remaining / 3, 32 - boxW);
            boxW += boxDist;
            remaining -= boxDist;

            // B. Poblar Slider
            int sliderDist = Math.min(remaining / 2, 96 - sliderW);
            sliderW += sliderDist;
            remaining -= sliderDist;

            // C. Nombre toma TODO lo que sobre
            nameW += remaining;
        }
    }

    @Override
    public boolean m_93696_() {
        return super.m_93696_() || (editBox != null && editBox.m_93696_()) || (slider != null && slider.m_93696_());
    }

    @Override
    public void m_93692_(boolean focused) {
        // Refuses to give up focus while a child control still has it, so the row stays focused
        // during a drag or while typing.
        if (!focused && ((slider != null && slider.m_93696_()) || (editBox != null && editBox.m_93696_()))) return;
        super.m_93692_(focused);
        if (!focused) {
            if(editBox != null) editBox.m_93692_(false);
            if(slider != null) slider.m_93692_(false);
        }
    }

    @Override
    public void tick() {
        if (editBox != null) editBox.m_94120_();
    }

    @Override
    public boolean m_6348_(double mX, double mY, int btn) {
        boolean handled = false;
        // The slider is unfocused once it has handled this event, so later drags no longer reach
        // it.
        if (slider != null && slider.m_93696_()) {
            handled = slider.m_6348_(mX, mY, btn);
            slider.m_93692_(false);
        } else if (editBox != null && editBox.m_93696_()) {
            handled = editBox.m_6348_(mX, mY, btn);
        }
        return handled || super.m_6348_(mX, mY, btn);
    }

    @Override
    public boolean m_7979_(double mX, double mY, int btn, double dX, double dY) {
        if (slider.m_93696_()) return slider.m_7979_(mX, mY, btn, dX, dY);
        else if (editBox.m_93696_()) return editBox.m_7979_(mX, mY, btn, dX, dY);
        return false;
    }

    @Override
    public boolean m_5534_(char c, int m) { return editBox.m_93696_() && editBox.m_5534_(c, m); }
    @Override
    public void m_253211_(int y) {
        super.m_253211_(y);
        // Uses the same 4-pixel offset as initControls, so the controls stay aligned when the row
        // moves.
        int controlsY = y + 4;
        if (slider != null) slider.m_253211_(controlsY);
        if (editBox != null) editBox.m_253211_(controlsY);
    }
    @Override protected void m_168797_(NarrationElementOutput o) {}

    @Override
    public void purgeFocus() {
        super.purgeFocus();
        if (editBox != null) {
            editBox.m_93692_(false);
            editBox.m_94208_(editBox.m_94207_());
        }
    }

    @Override
    public void handleFocusLoss() {
        this.editBox.m_93692_(false);
        this.commitOrRevertBox();
        this.slider.m_93692_(false);
        super.handleFocusLoss();
    }

    @Override
    public boolean m_6375_(double mX, double mY, int button) {
        // Inside the row the box is tried before the slider. Moving over to the slider first
        // commits or reverts the box text.
        if (this.m_5953_(mX, mY)) {
            if (editBox.m_6375_(mX, mY, button)) {
                if (this.slider.m_93696_()) this.slider.m_93692_(false);
                editBox.m_93692_(true);
                SoundUtils.playClick();
                return true;
            } else if (slider.m_6375_(mX, mY, button)) {
                if (editBox.m_93696_()) {
                    editBox.m_93692_(false);
                    commitOrRevertBox();
                }
                SoundUtils.playClick();
                slider.m_93692_(true);
                return true;
            }
        } else {
            // A click outside the row ends any edit: the box text is committed or reverted and the
            // slider loses focus. Returning false lets the click pass on to other handlers.
            if (editBox.m_93696_()) {
                editBox.m_93692_(false);
                this.commitOrRevertBox();
            }
            this.slider.m_93692_(false);
        }

        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (editBox.m_93696_()) {
            // Enter on either keyboard commits the value and leaves the box. When the box is
            // unfocused the row takes no keys.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { // Enter / Numpad Enter
                editBox.m_93692_(false);
                commitOrRevertBox();
                return true;
            }

            // Any other key goes straight to the edit box.
            return editBox.m_7933_(keyCode, scanCode, modifiers);
        }
        return false;
    }

    private void commitOrRevertBox() {
        try {
            int rawValue = Integer.parseInt(editBox.m_94155_());
            parseAndCommit(rawValue);
        } catch (NumberFormatException ignored) {}
        // The box is rewritten from the field even after a commit, so bad text reverts and
        // out-of-range text shows whatever the field now holds.
        editBox.m_94144_(String.valueOf(field.getter().apply(liveTrait)));
    }
}
