package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.client.gui.widget.LyteEditBox;
import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.util.SoundUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * A property row for editing integer fields as packed RGB hex strings.
 * <p>
 * Layout: {@code label ............ [ # | hexEditBox | swatch-button ]}
 * <p>
 * Click the row's hex box to type a hex code directly; the swatch button previews the current color.
 * A complete six-digit hex value is committed via {@link #commitValue} on each change.
 *
 * @see AbstractPropertyRow
 */
public class HexPropertyRow extends AbstractPropertyRow<Integer> {

    private final LyteEditBox editBox;
    private final ColorButton pickBtn;
    private final int boxWidth;
    private final int labelWidth;
    private int modifiedColor;

    /**
     * Constructs a new hex color property row.
     *
     * @param liveTrait the live HUD trait instance to bind to
     * @param x the horizontal layout coordinate
     * @param y the vertical layout coordinate
     * @param width the total width of the row
     * @param field the reflected schema field
     * @param screen the parent editor screen
     * @param schemaIndex the schema index passed on to the base row
     * @param fieldIndex the field index passed on to the base row
     */
    public HexPropertyRow(Trait liveTrait, int x, int y, int width,
                          TraitSchema.Field<Integer> field,
                          EditorScreen screen, int schemaIndex, int fieldIndex) {
        super(liveTrait, x, y, width, 22, field, screen, schemaIndex, fieldIndex);
        final int GAP       = 4;
        final int BTN_W     = 12;
        // Box width is half the row minus 5, clamped to 43..64. For example, width 80 gives 43,
        // width 120 gives 55 and width 160 gives 64.
        boxWidth   = Math.max(43, Math.min(64, width / 2 - 5));
        modifiedColor    = field.getter().apply(this.liveTrait);
        // The label takes whatever is left after the box and the 4px gap. For example, width 120
        // with a box of 55 leaves 61.
        labelWidth = width - boxWidth - GAP;
        int centerY  = y + f_93619_ / 2 - 7;
        int controlStartX = x + labelWidth + GAP;
        editBox = new LyteEditBox(font, controlStartX, centerY, boxWidth, 14,
                () -> color);
        // Masking drops the alpha byte and %06X zero-pads to six uppercase digits, so 0xFF00AA33
        // shows as "00AA33".
        editBox.m_94144_(String.format("%06X", modifiedColor & 0xFFFFFF));
        editBox.m_94199_(6);
        editBox.m_94153_(LyteEditBox.Filters.HEX);
        editBox.m_94151_(text -> {
            // Only complete six-digit text is committed, so partial typing never changes the
            // trait. Six hex digits top out at 0xFFFFFF, which always fits an int. A failed parse
            // leaves the stored value as it was.
            if (text.length() == 6) {
                try {
                    commitValue(Integer.parseInt(text, 16));
                } catch (NumberFormatException ignored) { /* invalid hex — keep current color */ }
            }
        });
        pickBtn = new ColorButton(x + width - BTN_W - 1, centerY + 1, BTN_W, 12,
                Component.m_237119_(),
                this.color | 0xFF000000,
                btn -> { }) {
            @Override public void m_87963_(@NotNull GuiGraphics g, int mx, int my, float pt) {
                // Returns early when f_93624_ is false; the fill below is drawn only after super.
                if (!f_93624_) return;
                super.m_87963_(g, mx, my, pt);
                int cx = m_252754_() + 3;
                int cy = m_252907_() + 3;
                int cw = f_93618_ - 6;
                int ch = f_93619_ - 6;

                // Alpha is forced to full so the preview swatch is always opaque, whatever alpha
                // the stored value carries.
                int col = (0xFF000000 | (modifiedColor & 0xFFFFFF));
                g.m_280509_(cx, cy, cx + cw, cy + ch, col);
            }
        };
    }
    /**
     * Mirrors the mutated value into the modified color backing state.
     *
     * @param oldValue the old integer value
     * @param newValue the updated integer value
     */
    @Override
    protected void onDataMutated(Integer oldValue, Integer newValue) {
        // Keeps the swatch fill in step with every committed value.
        modifiedColor = newValue;
    }



    /**
     * While focused, the box stretches across the row, the label is hidden and the swatch sits
     * inside the box's right end.
     */
    @Override
    protected void renderControl(GuiGraphics g, int mx, int my, float pt) {
        int textY = m_252907_() + f_93619_ / 2 - 4;
        final int GAP = 4;
        final int BTN_W = 12;

        boolean isFocused = editBox.m_93696_();
        pickBtn.f_93624_ = true;

        boolean outsideOverlay = false;

        if (isFocused) {
            editBox.m_252865_(m_252754_() + 2);
            editBox.m_93674_(f_93618_ - 4);

            pickBtn.m_252865_(editBox.m_252754_() + editBox.m_5711_() - BTN_W - 1);
        } else {
            editBox.m_252865_(m_252754_() + labelWidth + GAP);
            editBox.m_93674_(boxWidth);

            // Boxes wider than 52 have room for the swatch inside them. Otherwise the swatch moves
            // left of the box, into the space the "#" would use, so the "#" is skipped. For
            // example, a 43-wide box gives -9, putting the swatch at boxX-13 to boxX-1.
            int leftover = editBox.m_5711_() - 52;
            if (leftover > 0) {
                pickBtn.m_252865_(editBox.m_252754_() + editBox.m_5711_() - BTN_W - 1);
            } else {
                outsideOverlay = true;
                pickBtn.m_252865_(editBox.m_252754_() - BTN_W - 1);
            }
        }
        int hashX = editBox.m_252754_() - 7;
        if (!outsideOverlay)
            g.m_280488_(font, "#", hashX, textY, 0xFFAAAAAA);
        if (!isFocused) {
            // The label scrolls within the space that ends 4px before the swatch, so it never runs
            // under it.
            int safeWidth = pickBtn.m_252754_() - m_252754_() - 4;
            RenderUtil.renderScrollingString(
                    g, font, label.getString(),
                    m_252754_() + 1, textY, safeWidth,
                    14, this.color, 1f, true
            );
        }
        // The swatch is drawn after the box so it stays on top where the two overlap.
        editBox.m_88315_(g, mx, my, pt);
        pickBtn.m_88315_(g, mx, my, pt);
    }

    /**
     * Ticks the backing editbox instance animations.
     */
    @Override
    public void tick() {
        if (editBox != null) editBox.m_94120_();
    }

    /**
     * Intercepts mouse clicks to trap focus inside the backing editbox or swatch button.
     *
     * @param mx the X coordinate of the mouse
     * @param my the Y coordinate of the mouse
     * @param btn the mouse button clicked
     * @return true if the click was consumed
     */
    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // A click outside the row drops the box's focus and returns false so other widgets can
        // still take the click.
        if (!m_5953_(mx, my)) {
            if (editBox.m_93696_()) {
                editBox.m_93692_(false);
            }
        return false;
        }
        // The swatch is tested first because it may lie inside the box's bounds.
        if (pickBtn.m_6375_(mx, my, btn)) return true;
        if (editBox.m_6375_(mx, my, btn)) {
            editBox.m_93692_(true);
            SoundUtils.playClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int code, int scan, int mods) {
        if (editBox.m_93696_()) {
            // 257 and 335 are the GLFW codes for Enter and keypad Enter. They only drop focus,
            // because complete values are already committed as they are typed.
            if (code == GLFW.GLFW_KEY_ENTER || code == GLFW.GLFW_KEY_KP_ENTER) {
                editBox.m_93692_(false);
                return true;
            }
            return editBox.m_7933_(code, scan, mods);
        }
        return false;
    }

    @Override
    public boolean m_5534_(char ch, int mods) {
        return editBox.m_93696_() && editBox.m_5534_(ch, mods);
    }

    @Override
    public void m_253211_(int y) {
        super.m_253211_(y);
        // The same centring as the constructor: the 14-tall box is centred on the row and the
        // 12-tall swatch sits 1px lower.
        int centerY = y + f_93619_ / 2 - 7;
        if (editBox != null) {
            editBox.m_253211_(centerY);
        }
        if (pickBtn != null) {
            pickBtn.m_253211_(centerY + 1);
        }
    }

    @Override
    public void sync() {
        // Re-reads the trait and overwrites the box, discarding any uncommitted text.
        this.modifiedColor = field.getter().apply(liveTrait);
        if (editBox != null) {
            editBox.m_94144_(String.format("%06X", modifiedColor & 0xFFFFFF));
        }
    }

    /**
     * Updates both the row color and the represented swatch preview.
     *
     * @param c the updated cached animation color
     */
    @Override
    public void updateColor(int c) {
        super.updateColor(c);

        pickBtn.setColor(c | 0xFF000000);
    }

    /**
     * Safely parses and commits any potential user input upon focus loss.
     */
    @Override
    public void handleFocusLoss() {
        String text = editBox.m_94155_();
        // Incomplete text on focus loss is replaced with the trait's current value; six digits are
        // committed.
        if (text.length() != 6) {
             editBox.m_94144_(String.format("%06X", field.getter().apply(liveTrait) & 0xFFFFFF));
        } else {
            try {
                commitValue(Integer.parseInt(text, 16));
            } catch (NumberFormatException e) {
                editBox.m_94144_(String.format("%06X", field.getter().apply(liveTrait) & 0xFFFFFF));
            }
        }
        editBox.m_93692_(false);
        // The commit happens before super so the parent handles focus loss with the final value.
        super.handleFocusLoss();
    }

    @Override
    public void purgeFocus() {
        super.purgeFocus();
        if (editBox != null) {
            editBox.m_93692_(false);
            editBox.m_94208_(editBox.m_94207_());
        }
    }
}
