/*
 * Shows one editor property whose value is chosen from a fixed option list with a pair of arrow
 * buttons. The constructor splits the row width into a label area and a right-aligned block of
 * left arrow, value text and right arrow. Each arrow calls cycle, which reads the live value
 * through the field getter, picks the neighbouring option and hands it to commitValue;
 * onDataMutated then notifies the editor screen. Fields carrying FormatCycleConstraint metadata
 * step by integer value instead of by list position, jumping between the preset range and a fixed
 * custom slot.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.UIMetadata;
import app.norlatra.mc.parties.client.gui.util.PresetUtils;
import app.norlatra.mc.parties.client.util.SoundUtils;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class CyclePropertyRow<T> extends AbstractPropertyRow<T> {

    private final List<T> options;
    private final Function<T, Component> formatter;
    private final ColorButton leftBtn;
    private final ColorButton rightBtn;
    private final int textZoneWidth;
    private final int arrowWidth = 12;

    private final int labelWidth;

    public CyclePropertyRow(
            Trait liveTrait,
            int x, int y, int w,
            TraitSchema.Field<T> field,
            EditorScreen screen,
            List<T> options,
            Function<T, Component> formatter,
            int schemaIndex, int fieldIndex
            ) {
        super(liveTrait, x, y, w, 22, field, screen, schemaIndex, fieldIndex);

        this.options = options;
        this.formatter = formatter;

        // The value zone takes 30% of the row width but never less than 32 pixels: w=200 gives 60,
        // while w=100 gives 30, which is raised to 32.
        this.textZoneWidth = Math.max(32,(int)(w * 0.3f));

        // The control block is two arrows, the value zone and an 8-pixel gap; for w=200 that is
        // 24+60+8=92, which leaves a label width of 200-92-5=103.
        int controlBlockWidth = (arrowWidth * 2) + this.textZoneWidth + 8;
        this.labelWidth = w - controlBlockWidth - 5;

        // The block is right-aligned, so the left arrow starts at the row's right edge minus the
        // block width and the right arrow sits flush with that edge.
        int controlStartX = (x + w) - controlBlockWidth;

        // Subtracting 6 centres the 12-pixel-high buttons on the midpoint of f_93619_; m_253211_
        // repeats this formula when the row moves.
        int centerY = (y + this.f_93619_ / 2) - 6;

        this.leftBtn = new ColorButton(controlStartX, centerY, arrowWidth, 12, Component.m_237113_("<"), this.color, btn -> cycle(false));
        this.rightBtn = new ColorButton((x + w) - arrowWidth, centerY, arrowWidth, 12, Component.m_237113_(">"), this.color, btn -> cycle(true));
    }

    private void cycle(boolean forward) {
        T currentVal = field.getter().apply(this.liveTrait);

        // If the current value is not in the list, indexOf gives -1, so stepping forward lands on
        // index 0 and stepping back on size-2.
        int currentIndex = options.indexOf(currentVal);
        int nextIndex;

        if (field.metadata() instanceof UIMetadata.FormatCycleConstraint cycleConstraint) {
            // On this path the stored integer is used as its own list position, so
            // options.get(nextIndex) below expects the option at position n to be n.
            int currentInt = (Integer) currentVal;
            int maxPresets = cycleConstraint.getMaxPresets();
            // Slot 15 is the custom value that findSmartNextIndex jumps to once the presets run
            // out.
            int CUSTOM_VALUE_INDEX = 15;

            nextIndex = findSmartNextIndex(currentInt, maxPresets, CUSTOM_VALUE_INDEX, forward);
        }
        else {
            nextIndex = forward
                    ? (currentIndex + 1) % options.size()
                    : (currentIndex - 1 + options.size()) % options.size();
        }

        // A value is committed only when the position changes. A one-element list maps back to
        // itself, so it produces neither a click nor a commit.
        if (nextIndex != currentIndex) {
            SoundUtils.playClick();
            commitValue(options.get(nextIndex));
        }
    }

    @Override
    protected void onDataMutated(T oldValue, T newValue) {
        // For the "scale" field, the new integer is turned into a scale by
        // PresetUtils.indexToScale before the screen gets it. Every change also makes the screen
        // re-run checkFormatTypeString.
        if (field.key().equals("scale")) {
            screen.onScaleChanged(PresetUtils.indexToScale((Integer)newValue));
        }
        screen.checkFormatTypeString();
    }

    /**
     * With maxPresets=5 and customIndex=15, going forward gives 0→1…3→4, then 4→15 and 15→0. Going
     * back gives 0→15, 15→4 and 3→2. A value such as 7, which is outside both, goes forward to 15
     * and back to 6.
     */
    private int findSmartNextIndex(int current, int maxPresets, int customIndex, boolean forward) {
        if (forward) {
            if (current < maxPresets - 1) return current + 1;
            if (current == customIndex) return 0;
            return customIndex;
        }
        else {
            if (current == 0) return customIndex;
            if (current == customIndex) return maxPresets - 1;
            return current - 1;
        }
    }

    @Override
    protected void renderControl(GuiGraphics g, int mX, int mY, float pt) {
        T current = field.getter().apply(this.liveTrait);
        Component valText = formatter.apply(current);

        // Text sits 4 pixels above the row's vertical midpoint, roughly centring the font's line
        // height.
        int textY = m_252907_() + (this.f_93619_ / 2) - 4;

        // The label is forced fully opaque and scrolls within labelWidth when it is too long.
        RenderUtil.renderScrollingString(
                g, this.font, this.label.getString(),
                m_252754_() + 1, textY,
                this.labelWidth, 14,
                this.color | 0xFF000000, 1.0f,true
        );

        leftBtn.m_88315_(g, mX, mY, pt);
        rightBtn.m_88315_(g, mX, mY, pt);

        int textStartX = leftBtn.m_252754_() + leftBtn.m_5711_();
        // The value text is centred between the two arrows. The space there is textZoneWidth plus
        // the 8-pixel gap, so its midpoint is the start plus half the zone plus 4.
        int centerX = textStartX + (this.textZoneWidth / 2) + 4;
        g.m_280653_(this.font, valText, centerX, textY, this.color);
    }

    @Override
    public boolean m_6375_(double mX, double mY, int button) {
        // Clicks within 20 pixels of the top or bottom of the screen are ignored, even over an
        // arrow. Only the two arrows can consume a click; the label never does.
        if (mY < 20 || mY > screen.f_96544_ - 20) return false;
        return leftBtn.m_6375_(mX, mY, button) || rightBtn.m_6375_(mX, mY, button);
    }

    @Override
    public void m_253211_(int y) {
        super.m_253211_(y);
        // The buttons are null until the constructor assigns them, so the checks stop a call made
        // during construction from failing.
        int centerY = (y + this.f_93619_ / 2) - 6;
        if (leftBtn != null) leftBtn.m_253211_(centerY);
        if (rightBtn != null) rightBtn.m_253211_(centerY);
    }

    @Override
    public void tick() {}
}
