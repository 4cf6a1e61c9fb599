package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.client.gui.widget.LyteEditBox;
import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;
import app.norlatra.mc.parties.client.gui.hud.core.theme.IFormatProvider;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.FormatStringMetadata;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.UIMetadata;
import app.norlatra.mc.parties.client.util.SoundUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * <p>A concrete property row implementation for editing {@code String} values within a {@link TraitSchema}.</p>
 *
 * <p>This row provides specialized UI components for string manipulation, such as a {@link LyteEditBox}
 * for direct text entry and specialized expansion logic for complex HUD formatting strings. It handles
 * the visual transition between "Preset" display mode and "Custom" editing mode when integrated with
 * a {@link IFormatProvider}.</p>
 *
 * @see AbstractPropertyRow
 * @see LyteEditBox
 * @see FormatStringMetadata
 */
public class StringPropertyRow extends AbstractPropertyRow<String> {

    private final LyteEditBox editBox;
    private final ColorButton expandBtn;

    private final int nameW;
    private final int boxW;

    // Flag to prevent re-entrant updates when syncing state with the
    // underlying trait schema to avoid feedback loops between UI and data.
    private boolean isSyncing = false;

    /**
     * <p>Constructs a new string property row.</p>
     *
     * @param live        The specific HUD {@link Trait} instance currently being modified.
     * @param x           The absolute left x-coordinate.
     * @param y           The absolute top y-coordinate.
     * @param width       The total width of the row.
     * @param field       The schema field definition providing metadata and accessors for a {@link String}.
     * @param screen      A reference to the {@link EditorScreen}, providing access to theme and context.
     * @param schemaIndex Schema index passed on to the base row.
     * @param fieldIndex  Field index passed on to the base row.
     */
    public StringPropertyRow(Trait live, int x, int y, int width,
            TraitSchema.Field<String> field, EditorScreen screen,
            String[] hints, int schemaIndex, int fieldIndex) {
        // Fixed row height of 22px.
        super(live, x, y, width, 22, field, screen, schemaIndex, fieldIndex);

        // The 4px gap is also declared in renderControl, so both values must stay in step or the
        // box will shift when focus changes.
        int gap = 4;
        int btnW = 12;
        // Names take 45% of width, values take the rest minus the gap.
        this.nameW = (int) (width * 0.45);
        this.boxW = width - nameW - gap;

        // This centers the 14px box vertically. For a 22px row it gives y + 11 - 7 = y + 4, so the
        // box spans y+4 to y+18. m_253211_ repeats the same formula.
        int centerY = y + (this.f_93619_ / 2) - 7;

        // 1. Initialize the main text box
        this.editBox = new LyteEditBox(this.font, x + nameW + gap, centerY, boxW, 14, () -> color);
        // The initial value is loaded before the responder is registered, so loading it never
        // triggers a commit.
        this.editBox.m_94144_(field.getter().apply(liveTrait));

        // 2. Setup Responder: Triggered when the field value is committed or changed.
        this.editBox.m_94151_((text) -> {
            // Edits are written back only in custom mode, and never while sync() is writing text
            // into the box. Otherwise sync would echo the stored value straight back into the
            // trait.
            if (!isSyncing && editBox.isCustomMode()) {
                commitValue(text);
            }
        });

        // 3. Setup Validator: Restricts input to alphanumeric and common symbols. A null format
        // (a loaded preset code does not carry it) is refused, keeping the box as it is.
        this.editBox.m_94153_((text) -> text != null && text.matches("^[a-zA-Z0-9$:/|\\-+.,()\\[\\]{}%*!<> ]*$"));

        // Expand button positioned at the far right edge of the row.
        // Offset by -1 for right-edge alignment and +1 for precise vertical centering.
        this.expandBtn = new ColorButton(x + width - btnW - 1, centerY + 1, btnW, 12, Component.m_237113_("✎"), this.color, b -> {
        });
    }

    /**
     * Renders the editbox context, focusing on the visual state of active editing.
     */
    @Override
    protected void renderControl(GuiGraphics g, int mX, int mY, float pt) {
        // Label offset inside the row. For a 22px row it is y + 11 - 4 = y + 7.
        int textY = this.m_252907_() + (this.f_93619_ / 2) - 4;
        // Horizontal positioning of the editbox relative to the label
        int gap = 4;

        boolean focused = this.editBox.m_93696_();
        // Logic for showing/hiding the expand button
        boolean allowedToExpand = editBox.isCustomMode();

        // "Active Mode": Focused and Expanded
        // The input field takes up the full width of the row when engaged.
        if (focused) {
            // While focused, the box covers the label and button area. It starts 1px in and is 2px
            // narrower than the row, for example 198px in a 200px row.
            this.expandBtn.f_93624_ = false;
            this.editBox.m_252865_(this.m_252754_() + 1);
            this.editBox.m_93674_(this.f_93618_ - 2);
        }
        // "Standard Mode" (Unfocused)
        // The input field shrinks to allow space for the property label on the left.
        else {
            // When unfocused, the button shows only in custom mode. It lies inside the right end
            // of the box, so clicks test the button before the box.
            this.expandBtn.f_93624_ = allowedToExpand;
            // Shift the editbox to its classic offset: name width + gap.
            this.editBox.m_252865_(this.m_252754_() + nameW + gap);
            this.editBox.m_93674_(boxW);
        }

        // Draw the label using scrolling logic if unfocused to handle long names.
        if (!focused) {
            // The label is drawn only when unfocused, because the widened box covers it. The width
            // of nameW - 2 leaves a 1px margin on each side.
            RenderUtil.renderScrollingString(
                    g, this.font, label.getString(),
                    this.m_252754_() + 1, textY,
                    nameW - 2,
                    this.f_93619_, this.color | 0xFF000000, 1.0f, true
            );
        }

        // Always render the editbox . visibility is managed via its own state.
        this.editBox.m_88315_(g, mX, mY, pt);

        // Render the expand button only if it is visible
        if (expandBtn.f_93624_) {
            this.expandBtn.m_88315_(g, mX, mY, pt);
        }
    }

    @Override
    public void tick() {
        if (this.editBox != null) this.editBox.m_94120_();
    }

    /**
     * Captures the mouse during a drag operation and forwards it to the {@link LyteEditBox}.
     * This is critical for text selection (left-to-right and right-to-left).
     */
    @Override
    public boolean m_7979_(double mX, double mY, int button, double dragX, double dragY) {
        // Drags reach the box only while it has focus, so a drag that starts elsewhere leaves its
        // selection alone.
        if (this.editBox.m_93696_()) {
            return this.editBox.m_7979_(mX, mY, button, dragX, dragY);
        }
        return false;
    }

    @Override
    public boolean m_6375_(double mX, double mY, int button) {
        // First check if the click is within the bounds of this entire row.
        if (!this.m_5953_(mX, mY)) {
            // If the user clicks outside the row while text was focused,
            // deactivate the editbox to "commit" the change.
            if (this.editBox.m_93696_()) this.editBox.m_93692_(false);
            // Returning false lets other widgets handle a click outside this row, after the box
            // has been unfocused.
            return false;
        }

        // Propagate click to the expansion button first.
        if (expandBtn.m_6375_(mX, mY, button)) return true;

        // Try clicking the main edit box.
        boolean boxClicked = this.editBox.m_6375_(mX, mY, button);
        // A hit on the box also forces focus on and plays the click sound. A hit on the row
        // outside the box and the button returns false.
        if (boxClicked) {
            // Explicitly activate the box and play UI feedback.
            this.editBox.m_93692_(true);
            SoundUtils.playClick();
            return true;
        }

        return false;
    }

    /**
     * Reports whether this row or its components are currently active.
     * This ensures the parent screen maintains focus on this row, preventing
     * keystrokes from being intercepted by the global editor shortcuts.
     */
    @Override
    public boolean m_93696_() {
        // The row reports focus while its box has it, so the parent keeps sending keys here. The
        // null check covers calls made before the constructor has assigned editBox.
        return super.m_93696_() || (this.editBox != null && this.editBox.m_93696_());
    }

    /**
     * A request to drop the row's focus is ignored while the box is still focused. The box keeps
     * input until Enter or an outside click unfocuses it.
     */
    @Override
    public void m_93692_(boolean focused) {
        // When focus is lost on the row, forward it to the editBox to trigger commit.
        // BUT: do not deactivate if the editBox is actually doing the work.
        if (!focused && editBox != null && this.editBox.m_93696_()) return;

        super.m_93692_(focused);
        if (!focused && this.editBox != null) this.editBox.m_93692_(false);
    }

    /**
     * Handles keyboard input, specifically intercepting {@code Enter} for submission.
     *
     * @return {@code true} if the key was consumed by this row.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter (GLFW 257) and keypad Enter (GLFW 335) unfocus the box instead of reaching it;
        // other keys go to the box. When the box is unfocused nothing is consumed, so keys fall
        // through to the editor's shortcuts.
        if (this.editBox.m_93696_()) {
            // Convert the Enter press into a defocus action to signal completion.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                this.editBox.m_93692_(false);
                return true;
            }
            return this.editBox.m_7933_(keyCode, scanCode, modifiers);
        }
        return false;
    }

    @Override
    public boolean m_5534_(char code, int modifiers) {
        // Forward character input (typing) to the active editBox.
        return this.editBox.m_93696_() && this.editBox.m_5534_(code, modifiers);
    }

    /**
     * Sets the Y-position for the row and all its internal components.
     * Required for proper scrolling within the parent panel.
     */
    @Override
    public void m_253211_(int y) {
        super.m_253211_(y);
        // Same centering as the constructor (y + 4 for a 22px row), with the button 1px lower.
        // This keeps both children aligned with the row while it scrolls.
        int centerY = y + (this.f_93619_ / 2) - 7;
        if (this.editBox != null) this.editBox.m_253211_(centerY);
        if (this.expandBtn != null) this.expandBtn.m_253211_(centerY + 1);
    }

    /**
     * Synchronizes the widget state with the underlying {@link TraitSchema}.
     * Handles logic for display presets vs. custom editable text.
     */
    @Override
    public void sync() {
        if (editBox == null) return;
        UIMetadata meta = field.metadata();

        // This flag is set before any text is written, so the responder skips the commit. It must
        // be cleared on every exit path, including the early return below, or later edits would
        // never be saved.
        isSyncing = true;
        // Check if this field participates in a display format preset system.
        if (meta instanceof FormatStringMetadata && liveTrait instanceof IFormatProvider provider) {
            // Preset 15 is the only value treated as custom: only then is the box editable and the
            // stored string shown. Any other preset shows the lookup text for that index, then
            // returns before the trait's own string is loaded.
            int currentPreset = provider.getFormatPreset();

            // Determine if we should be in "Edit Mode" (index 15).
            boolean isCustomMode = (currentPreset == 15);

            editBox.m_94186_(isCustomMode);
            editBox.setCustomMode(isCustomMode);

            if (this.expandBtn != null) {
                this.expandBtn.f_93624_ = isCustomMode;
            }

            if (!isCustomMode) {
                // In Preset Mode: Show the text looked up for the preset index.
                editBox.m_94144_(provider.getPresetLookup().apply(currentPreset));
                isSyncing = false;
                return;
            }
        } else {
            // Standard Mode: Always allow editing as a regular text field.
            editBox.setCustomMode(true);
            // Fields without format-preset metadata, and traits that are not an IFormatProvider,
            // are always editable with the button visible.
            if (this.expandBtn != null) this.expandBtn.f_93624_ = true;
        }

        // Fetch the raw string from the field accessor and update the box state.
        editBox.m_94144_(field.getter().apply(liveTrait));
        // The box ends unfocused after every sync of an editable field, so a sync that arrives
        // while typing drops the edit focus.
        editBox.m_93692_(false);

        isSyncing = false;
    }

    /**
     * Clears focus from this row and forces the underlying editbox to reset.
     */
    @Override
    public void purgeFocus() {
        // The base class clears the row's focus first; the box is then unfocused as well.
        super.purgeFocus();
        if (this.editBox != null) {
            this.editBox.m_93692_(false);
            this.editBox.m_94208_(this.editBox.m_94207_());
        }
    }
}
