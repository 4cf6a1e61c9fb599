/*
 * Extends the base EditBox with themed drawing, an optional wrapped multi-line mode, Ctrl+Z and
 * Ctrl+Y history, a red flash on rejected input, and reusable text filters. Each frame m_87963_
 * reads the color supplier, draws the outline, then hands off either to the inset single-line
 * proxy or to renderMultiLine, which rebuilds cachedLines only when the text changes. In wrap mode
 * the keyboard, mouse and scroll handlers map between text indexes and wrapped lines by splitting
 * the text again at the same inner width, the widget width minus 12, that rendering uses, and some
 * of them also read cachedLines from the last frame. Overrides that change text call
 * evaluateSnapshot before delegating, so the undo stack holds the text as it was before each run
 * of edits.
 */
package app.norlatra.mc.parties._lytecore.client.gui.widget;

import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;
import app.norlatra.mc.parties.mixin._lytecore.accessors.ui.EditBoxAccessor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

public class LyteEditBox extends EditBox {
    /**
     * Predicates meant as text filters, and each one accepts the empty string so a field can be
     * cleared. LETTERS_ONLY and POSITIVE_NUMBERS test each UTF-16 char, so any Unicode letter or
     * digit passes.
     */
    public static final class Filters {
        public static final Predicate<String> LETTERS_ONLY = (text) -> text.isEmpty() || text.chars().allMatch(Character::isLetter);
        public static final Predicate<String> POSITIVE_NUMBERS = (text) -> text.isEmpty() || text.chars().allMatch(Character::isDigit);
        private static final Pattern HEX_PATTERN = Pattern.compile("^[0-9a-fA-F]*$");
        public static final Predicate<String> HEX = (text) -> text.isEmpty() || HEX_PATTERN.matcher(text).matches();
        /**
         * Rejects the characters < > : " / \ | ? *, the control range 0x00 to 0x1F and every dot,
         * so a name such as "a.b" fails.
         */
        private static final Pattern FILENAME_PATTERN = Pattern.compile("^[^<>:\"/\\\\|?*\\x00-\\x1F.]*$");
        public static final Predicate<String> SAFE_FILENAME = (text) -> text.isEmpty() || FILENAME_PATTERN.matcher(text).matches();
        /**
         * Allows an optional leading minus followed by digits. A lone "-" also matches, so the
         * user can start typing a negative number.
         */
        private static final Pattern NUM_NEGATIVE_PATTERN = Pattern.compile("^-?\\d*$");
        public static final Predicate<String> ANY_NUMBERS = (text) -> text.isEmpty() || NUM_NEGATIVE_PATTERN.matcher(text).matches();
        /**
         * Blocks the section sign and control characters and accepts any other text.
         */
        private static final Pattern DESCRIPTION_PATTERN = Pattern.compile("^[^§\\x00-\\x1F]*$");
        public static final Predicate<String> SAFE_DESCRIPTION = (text) -> text.isEmpty() || DESCRIPTION_PATTERN.matcher(text).matches();
    }

    /**
     * Read again on every frame, so a color change shows up without rebuilding the widget. Its
     * value may lack an alpha byte, which the render code ORs in or masks.
     */
    private final Supplier<Integer> colorSupplier;
    private final Font font;

    private final boolean fadedHints;
    private final boolean wrapText;
    private final boolean hasHistory;

    /**
     * Newest entries sit at the head through push and pop. undoStack is capped at 50 in
     * evaluateSnapshot, and redoStack only grows through undo.
     */
    private record HistoryState(String text, int cursorPos) {}
    private final LinkedList<HistoryState> undoStack = new LinkedList<>();
    private final LinkedList<HistoryState> redoStack = new LinkedList<>();
    /**
     * When true, text is drawn opaque. When false, text gets alpha 0x44 and the border of an
     * unfocused box is masked down.
     */
    private boolean isCustomMode = true;

    /**
     * Holds the italic hint when fadedHints is set. This class draws it only while the text is
     * empty.
     */
    private Component lyteHint = Component.m_237119_();
    /**
     * Pixel offset into the wrapped text. Scroll input changes it without limits, and
     * renderMultiLine clamps it to 0..maxScroll each frame.
     */
    private double scrollY = 0;
    /**
     * The text that cachedLines was built from. A null value forces the first wrap.
     */
    private String lastValCache = null;
    private List<FormattedCharSequence> cachedLines = Collections.emptyList();

    /**
     * Time of the last evaluateSnapshot call. A gap of more than 500 ms ends a typing run.
     */
    private long lastTypingTime = 0;
    /**
     * Text at the last recorded snapshot. It is pushed onto undoStack once the text has changed
     * since then.
     */
    private String lastSnapshotText = "";

    /**
     * Set by flash. The border and the text take flashColor for 300 ms after it.
     */
    private long flashTime = 0;
    private int flashColor = 0xFFCC2222;

    public LyteEditBox(Font font, int x, int y, int width, int height, Supplier<Integer> colorSupplier) {
        this(font, x, y, width, height, colorSupplier, false, false);
    }
    public LyteEditBox(Font font, int x, int y, int width, int height, Supplier<Integer> colorSupplier, boolean fadedHints) {
        this(font, x, y, width, height, colorSupplier, fadedHints, false);
    }
    public LyteEditBox(Font font, int x, int y, int width, int height, Supplier<Integer> colorSupplier, boolean fadedHints, boolean wrapText) {
        this(font, x, y, width, height, colorSupplier, fadedHints, wrapText, false);
    }
    public LyteEditBox(Font font, int x, int y, int width, int height, Supplier<Integer> colorSupplier, boolean fadedHints, boolean wrapText, boolean hasHistory) {
        super(font, x, y, width, height, Component.m_237119_());
        this.colorSupplier = colorSupplier;
        this.fadedHints = fadedHints;
        this.font = font;
        this.wrapText = wrapText;
        this.hasHistory = hasHistory;
        this.m_94182_(false);
    }

    /**
     * Starts a 300 ms color override that the following frames see. Calling it again restarts the
     * window.
     */
    public void flash(int color) {
        this.flashTime = Util.m_137550_();
        this.flashColor = color;
    }

    @Override
    public void m_257771_(@NotNull Component hint) {
        // With fadedHints the base class gets an empty hint, so only the italic copy in lyteHint
        // is ever drawn.
        if (this.fadedHints) {
            this.lyteHint = hint.m_6881_().m_130940_(ChatFormatting.ITALIC);
            super.m_257771_(Component.m_237119_());
        }
        else {
            super.m_257771_(hint);
        }
    }

    @Override
    public void m_87963_(@NotNull GuiGraphics g, int mX, int mY, float pt) {
        // Nothing is drawn while m_94213_ is false.
        if (!this.m_94213_()) return;
        // An unfocused box has its selection collapsed onto the cursor.
        if (!this.m_93696_()) this.m_94208_(this.m_94207_());

        int borderColor = this.colorSupplier.get();
        // Example: a supplier value of 0x3366FF gives 0xFF3366FF in custom mode and 0x443366FF
        // otherwise.
        int currentTextColor = this.isCustomMode
                ? (0xFF000000 | this.colorSupplier.get())
                : (0x44000000 | (this.colorSupplier.get() & 0x00FFFFFF));

        if (this.f_93622_) CursorHelper.setTextCursor(6);

        if (this.m_93696_()) {
            // A focused box gets a vertical gradient inset one pixel from the edge. It runs from
            // the theme color at alpha 0x44 to fully transparent.
            int shineStart = (this.colorSupplier.get() & 0x00FFFFFF) | 0x44000000;
            int shineEnd = 0x00000000;
            g.m_280024_(m_252754_() + 1, m_252907_() + 1, m_252754_() + this.f_93618_ - 1, m_252907_() + this.f_93619_ - 1, shineStart, shineEnd);
        }
        else if (!this.isCustomMode) {
            // Masks every byte, alpha included, with 0x88, which keeps only two bits of each
            // channel.
            borderColor = this.colorSupplier.get() & 0x88888888;
        }

        // Checked after the focus and mode rules, so during its 300 ms a flash overrides both.
        if (Util.m_137550_() - this.flashTime < 300L) {
            borderColor = this.flashColor;
            currentTextColor = this.flashColor;
        }

        this.renderOutline(g, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, borderColor);

        // Both receive the final color before either renderer runs.
        this.m_94202_(currentTextColor);
        this.m_94205_(currentTextColor);

        if (!this.wrapText) {
            renderSingleLineProxy(g, mX, mY, pt, currentTextColor);
        }
        else {
            renderMultiLine(g, currentTextColor, borderColor);
        }
    }

    // Temporarily shrinks the widget into its padded area so the vanilla single-line renderer draws inside the custom outline.
    private void renderSingleLineProxy(GuiGraphics g, int mX, int mY, float pt, int currentTextColor) {
        int originalX = this.m_252754_();
        int originalY = this.m_252907_();
        int originalWidth = this.f_93618_;

        this.m_252865_(originalX + 4);
        // Centres an 8-pixel text band vertically, so a height of 20 moves y down by 6. The width
        // shrinks by 4 on each side to match.
        this.m_253211_(originalY + (this.f_93619_ - 8) / 2);
        this.m_93674_(originalWidth - 8);
        this.m_94208_(((EditBoxAccessor)this).getHighlightPos());

        super.m_87963_(g, mX, mY, pt);

        // The faded hint is drawn at the same inset origin the base renderer used.
        if (this.fadedHints && this.m_94155_().isEmpty()) {
            int hintColor = (this.colorSupplier.get() & 0x00FFFFFF) | 0x44000000;
            g.m_280430_(this.font, this.lyteHint, originalX + 4, originalY + (this.f_93619_ - 8) / 2, hintColor);
        }

        // The bounds are restored after drawing, so input handling and layout see the real size.
        // Any early exit placed before this point would leave the box shrunk.
        this.m_252865_(originalX);
        this.m_253211_(originalY);
        this.m_93674_(originalWidth);
    }

    private void renderMultiLine(GuiGraphics g, int textColor, int borderColor) {
        String currentText = this.m_94155_();
        // Leaves 4 pixels of left padding plus room for the scrollbar, which sits 2 to 6 pixels in
        // from the right edge.
        int innerWidth = this.f_93618_ - 12;

        // The text is wrapped again only when it differs from the last wrap. Scrolling, line jumps
        // and mouse picking all read the cachedLines built here.
        if (this.lastValCache == null || !this.lastValCache.equals(currentText)) {
            this.cachedLines = this.font.m_92923_(Component.m_237113_(currentText), innerWidth);
            this.lastValCache = currentText;
        }

        // Counts at least one line, so an empty box still has a positive text height.
        int totalTextHeight = Math.max(this.font.f_92710_, this.cachedLines.size() * this.font.f_92710_);
        // Example: with a 9-pixel line height, 5 lines make 45 pixels. A height of 30 leaves 22
        // visible, so maxScroll is 23.
        int maxScroll = Math.max(0, totalTextHeight - (this.f_93619_ - 8));
        // Clamped here because m_6050_ changes scrollY without bounds.
        this.scrollY = Math.max(0, Math.min(this.scrollY, maxScroll));

        int renderX = this.m_252754_() + 4;
        int renderY = this.m_252907_() + 4;

        // Limits drawing to the area inside the outline until m_280618_ below, so scrolled text
        // and selection boxes don't cover the border.
        g.m_280588_(this.m_252754_() + 1, this.m_252907_() + 1, this.m_252754_() + this.f_93618_ - 1, this.m_252907_() + this.f_93619_ - 1);

        if (currentText.isEmpty() && this.fadedHints) {
            int hintColor = (this.colorSupplier.get() & 0x00FFFFFF) | 0x44000000;
            g.m_280430_(this.font, this.lyteHint, renderX, (int)(renderY - this.scrollY), hintColor);
        }

        int currentY = (int)(renderY - this.scrollY);
        for (FormattedCharSequence line : this.cachedLines) {
            // Draws only the lines that overlap the widget vertically. The other lines just
            // advance currentY.
            if (currentY + this.font.f_92710_ > this.m_252907_() && currentY < this.m_252907_() + f_93619_) {
                g.m_280649_(this.font, line, renderX, currentY, textColor, false);
            }
            currentY += this.font.f_92710_;
        }

        // Blinks on for 500 ms and off for 500 ms.
        if (this.m_93696_() && (Util.m_137550_() / 500L) % 2L == 0L) {
            calculateAndDrawCursor(g, this.m_94207_(), innerWidth, renderX, (int)(renderY - this.scrollY));
        }

        // The selection ends are ordered because the highlight position may lie before or after
        // the cursor.
        int startIdx = Math.min(this.m_94207_(), ((EditBoxAccessor)this).getHighlightPos());
        int endIdx = Math.max(this.m_94207_(), ((EditBoxAccessor)this).getHighlightPos());

        if (startIdx != endIdx) {
            int[] lineCounter = {0};
            // Splits the text again at the same width to get the start and end offsets of each
            // wrapped line. A one-element array counts the lines because the lambda can't change a
            // local variable.
            this.font.m_92865_().m_92364_(currentText, innerWidth, Style.f_131099_, false, (style, start, end) -> {
                // Example: a selection of 5..12 and a line spanning 0..8 overlap on 5..8. The box
                // then runs from the width of the line's first 5 characters to the width of its
                // first 8.
                if (end > startIdx && start < endIdx) {
                    int overlapStart = Math.max(start, startIdx);
                    int overlapEnd = Math.min(end, endIdx);

                    String lineStr = currentText.substring(start, end);
                    int localStart = overlapStart - start;
                    int localEnd = overlapEnd - start;

                    int x1 = renderX + this.font.m_92895_(lineStr.substring(0, localStart));
                    int x2 = renderX + this.font.m_92895_(lineStr.substring(0, localEnd));
                    int y1 = (int)(renderY - this.scrollY) + (lineCounter[0] * this.font.f_92710_);

                    // The box starts one pixel above the line so it covers the full glyph height.
                    g.m_285944_(RenderType.m_285783_(), x1, y1 - 1, x2, y1 + this.font.f_92710_, 0xFF0000FF);
                }
                lineCounter[0]++;
            });
        }

        g.m_280618_();

        if (maxScroll > 0) {
            // The bar height is the visible height over the total height, times the track. With 22
            // visible out of 45 that gives 10 pixels, and the bar is never shorter than 4.
            int barHeight = Math.max(4, (int)((float)(this.f_93619_ - 8) / totalTextHeight * (this.f_93619_ - 8)));
            // Maps scrollY from 0..maxScroll onto the track left over after the bar, so a scrollY
            // equal to maxScroll puts the bar at the bottom.
            int barY = this.m_252907_() + 4 + (int)((this.scrollY / maxScroll) * (this.f_93619_ - 8 - barHeight));
            // Forced opaque, so the bar shows even when the border color lacks alpha.
            g.m_280509_(this.m_252754_() + this.f_93618_ - 6, barY, this.m_252754_() + this.f_93618_ - 2, barY + barHeight, borderColor | 0xFF000000);
        }
    }

    private void calculateAndDrawCursor(GuiGraphics g, int cursorPos, int innerWidth, int startX, int startY) {
        String fullText = this.m_94155_();
        // Clamped so that a cursor past the end of the text can't make substring throw.
        String textBeforeCursor = fullText.substring(0, Math.min(cursorPos, fullText.length()));
        List<FormattedCharSequence> linesBeforeCursor = this.font.m_92923_(Component.m_237113_(textBeforeCursor), innerWidth);

        // The cursor sits on the last wrapped line of the text before it, at that line's width. An
        // empty prefix leaves it at the origin.
        int cursorY = startY + Math.max(0, linesBeforeCursor.size() - 1) * this.font.f_92710_;
        int cursorX = startX;
        if (!linesBeforeCursor.isEmpty()) {
            cursorX += this.font.m_92724_(linesBeforeCursor.get(linesBeforeCursor.size() - 1));
        }

        // Draws a bar 1 pixel wide, from one pixel above the line top to 9 pixels below it.
        g.m_280509_(cursorX, cursorY - 1, cursorX + 1, cursorY + 9, 0xFF000000 | this.colorSupplier.get());
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // In wrap mode the scroll is always consumed, so it never reaches the base handler. It
        // only moves the view when the wrapped text is taller than the padded inner area.
        if (this.wrapText) {
            if (this.cachedLines.size() * this.font.f_92710_ > this.f_93619_ - 8) {
                // One notch moves the view by one line height, and a positive delta moves it
                // toward the top.
                this.scrollY -= delta * this.font.f_92710_;
            }
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The custom keys apply only while the box is focused. Otherwise the key goes straight to
        // the base handler.
        if (this.m_93696_()) {
            boolean shiftHeld = Screen.m_96638_();
            boolean ctrlHeld = Screen.m_96637_();

            if (this.hasHistory && ctrlHeld) {
                // Redo is checked before undo, so Ctrl+Shift+Z is not taken as Ctrl+Z.
                if (keyCode == GLFW.GLFW_KEY_Y || (keyCode == GLFW.GLFW_KEY_Z && shiftHeld)) {
                    // The current state goes onto the other stack before the restore, so undo and
                    // redo can alternate. The key is consumed even when the stack is empty.
                    if (!this.redoStack.isEmpty()) {
                        this.undoStack.push(new HistoryState(this.m_94155_(), this.m_94207_()));
                        HistoryState state = this.redoStack.pop();
                        this.m_94144_(state.text);
                        // Both positions get the saved index, which leaves no selection.
                        this.m_94196_(state.cursorPos);
                        this.m_94208_(state.cursorPos);
                    }
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_Z) {
                    // Commits any pending typing first, so this undo goes back to the text before
                    // that typing rather than to an older snapshot.
                    this.evaluateSnapshot(true, false);
                    if (!this.undoStack.isEmpty()) {
                        this.redoStack.push(new HistoryState(this.m_94155_(), this.m_94207_()));
                        HistoryState state = this.undoStack.pop();
                        this.m_94144_(state.text);
                        this.m_94196_(state.cursorPos);
                        this.m_94208_(state.cursorPos);
                    }
                    return true;
                }
            }

            // Selects everything: the cursor goes to the end and the other end of the selection
            // goes to 0.
            if (Screen.m_96634_(keyCode)) {
                this.setCursorPositionToEnd();
                this.m_94208_(0);
                return true;
            }

            // In wrap mode, Up, Down, Home and End move by wrapped visual line instead of using
            // the base behavior.
            if (this.wrapText) {
                if (keyCode == GLFW.GLFW_KEY_UP) {
                    this.jumpLine(-1, shiftHeld);
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_DOWN) {
                    this.jumpLine(1, shiftHeld);
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_HOME) {
                    // Ctrl+Home goes to the start of the text. With Shift only m_94208_ moves,
                    // which extends the selection.
                    if (ctrlHeld) {
                        if (shiftHeld) m_94208_(0);
                        else { m_94196_(0); m_94208_(0); }
                    }
                    else jumpToLineEdge(true, shiftHeld);
                    return true;
                }

                if (keyCode == GLFW.GLFW_KEY_END) {
                    if (ctrlHeld) {
                        if (shiftHeld) m_94208_(this.m_94155_().length());
                        else { setCursorPositionToEnd(); m_94208_(this.m_94155_().length()); }
                    }
                    else jumpToLineEdge(false, shiftHeld);
                    return true;
                }
            }

            // Arrow keys end the current typing run, so moving the cursor splits undo steps. The
            // base handler still performs the move.
            if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN ||
                    keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT) {
                evaluateSnapshot(true, false);
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void setCursorPositionToEnd() {
        this.m_94196_(this.m_94155_().length());
    }

    private void jumpLine(int direction, boolean shiftHeld) {
        // With Shift the moving end is the highlight position, so repeated Shift presses keep
        // extending from it.
        int startPos = shiftHeld ? ((EditBoxAccessor)this).getHighlightPos() : this.m_94207_();
        int innerWidth = this.f_93618_ - 12;
        String fullText = this.m_94155_();

        String textBefore = fullText.substring(0, startPos);
        List<FormattedCharSequence> linesBefore = this.font.m_92923_(Component.m_237113_(textBefore), innerWidth);
        int currentLine = Math.max(0, linesBefore.size() - 1);

        int targetLine = currentLine + direction;
        // Takes the line count from cachedLines of the last frame. A target above the first line
        // or below the last line does nothing.
        if (targetLine >= 0 && targetLine < this.cachedLines.size()) {
            // The pixel x of the start position is kept, so the move lands in the same column.
            int currentLineWidth = linesBefore.isEmpty() ? 0 : this.font.m_92724_(linesBefore.get(linesBefore.size() - 1));

            int[] targetLineStart = {0};
            int[] targetLineEnd = {fullText.length()};
            int[] lineCounter = {0};

            this.font.m_92865_().m_92364_(fullText, innerWidth, Style.f_131099_, false, (style, start, end) -> {
                if (lineCounter[0] == targetLine) {
                    targetLineStart[0] = start;
                    targetLineEnd[0] = end;
                }
                lineCounter[0]++;
            });

            String targetLineStr = fullText.substring(targetLineStart[0], targetLineEnd[0]);
            // Turns that pixel width into an offset inside the target line. For a line starting at
            // 20, an offset of 8 gives index 28.
            int newOffset = this.font.m_92865_().m_92360_(targetLineStr, currentLineWidth, Style.f_131099_);

            int finalIndex = targetLineStart[0] + newOffset;
            // With Shift only the highlight end moves. Otherwise both ends move and the selection
            // collapses.
            if (shiftHeld) this.m_94208_(finalIndex);
            else {
                this.m_94196_(finalIndex);
                this.m_94208_(finalIndex);
            }
        }
    }

    /**
     * Finds the wrapped line that holds the start position, the same way jumpLine does, and moves
     * to that line's start or end offset. With Shift only m_94208_ moves.
     */
    private void jumpToLineEdge(boolean isStart, boolean shiftHeld) {
        int startPos = shiftHeld ? ((EditBoxAccessor)this).getHighlightPos() : this.m_94207_();
        int innerWidth = this.f_93618_ - 12;
        String fullText = this.m_94155_();

        String textBefore = fullText.substring(0, startPos);
        List<FormattedCharSequence> linesBefore = this.font.m_92923_(Component.m_237113_(textBefore), innerWidth);
        int currentLine = Math.max(0, linesBefore.size() - 1);

        int[] targetLineStart = {0};
        int[] targetLineEnd = {fullText.length()};
        int[] lineCounter = {0};

        this.font.m_92865_().m_92364_(fullText, innerWidth, Style.f_131099_, false, (style, start, end) -> {
            if (lineCounter[0] == currentLine) {
                targetLineStart[0] = start;
                targetLineEnd[0] = end;
            }
            lineCounter[0]++;
        });

        int finalIndex = isStart ? targetLineStart[0] : targetLineEnd[0];

        if (shiftHeld) this.m_94208_(finalIndex);
        else {
            this.m_94196_(finalIndex);
            this.m_94208_(finalIndex);
        }
    }

    private int getIndexAtMouse(double mouseX, double mouseY) {
        // Removes the 4-pixel padding and adds the scroll. With a line height of 9, scrollY at 0
        // and a click 24 pixels below the top, relativeY is 20 and the line is 2.
        int relativeY = (int)(mouseY - this.m_252907_() - 4 + this.scrollY);
        int clickedLineIndex = Math.max(0, relativeY / this.font.f_92710_);

        // A click below the last wrapped line puts the index at the end of the text.
        if (clickedLineIndex >= this.cachedLines.size()) return this.m_94155_().length();

        int relativeX = (int)(mouseX - this.m_252754_() - 4);
        String fullText = this.m_94155_();
        int innerWidth = this.f_93618_ - 12;

        int[] targetLineStart = {0};
        int[] targetLineEnd = {fullText.length()};
        int[] lineCounter = {0};

        this.font.m_92865_().m_92364_(fullText, innerWidth, Style.f_131099_, false, (style, start, end) -> {
            if (lineCounter[0] == clickedLineIndex) {
                targetLineStart[0] = start;
                targetLineEnd[0] = end;
            }
            lineCounter[0]++;
        });

        String targetLineStr = fullText.substring(targetLineStart[0], targetLineEnd[0]);
        // The offset is found from the pixel x inside the clicked line and added to that line's
        // start.
        return targetLineStart[0] + this.font.m_92865_().m_92360_(targetLineStr, relativeX, Style.f_131099_);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The single-line renderer draws 4 pixels in, so the click is shifted left by the same
        // amount.
        if (!this.wrapText) super.m_5716_(mouseX - 4, mouseY);
        else {
            int targetIndex = getIndexAtMouse(mouseX, mouseY);
            // A Shift-click extends the selection to the clicked index, and a plain click
            // collapses the selection there.
            if (Screen.m_96638_()) this.m_94208_(targetIndex);
            else {
                this.m_94196_(targetIndex);
                this.m_94208_(targetIndex);
            }
        }
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // In wrap mode, dragging with the left button moves only the highlight end, which keeps
        // the anchor set by the click.
        if (this.wrapText && this.m_93696_() && button == 0) {
            this.m_94208_(getIndexAtMouse(mouseX, mouseY));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void m_94144_(@NotNull String value) {
        super.m_94144_(value);
        // Syncing the snapshot stops text set here, an undo or redo included, from being recorded
        // as a new edit.
        this.lastSnapshotText = this.m_94155_();
        // An unfocused box has both positions set to 0.
        if (!m_93696_()) {
            m_94196_(0);
            m_94208_(0);
        }
    }

    /**
     * Draws four 1-pixel strips for the top, bottom, left and right, so each corner is drawn
     * twice.
     */
    private void renderOutline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public void m_93692_(boolean focused) {
        super.m_93692_(focused);
        // Collapses any selection whenever the focus changes.
        this.m_94208_(this.m_94207_());
    }

    @Override
    public void m_94164_(@NotNull String textToWrite) {
        if (this.hasHistory) {
            // Input longer than one character, such as a paste, always starts a new undo step.
            // Input ending in a space or a newline closes the current step.
            boolean isPaste = textToWrite.length() > 1;
            boolean isWhitespace = textToWrite.endsWith(" ") || textToWrite.endsWith("\n");
            this.evaluateSnapshot(isPaste, isWhitespace);
        }

        String stateBefore = this.m_94155_();
        int selectionLength = Math.abs(this.m_94207_() - ((EditBoxAccessor)this).getHighlightPos());
        // Counts the selection as free space because it gets replaced. A max of 10, a length of 8
        // and a 2-character selection give 4.
        int availableSpace = ((EditBoxAccessor)this).getMaxLength() - stateBefore.length() + selectionLength;

        super.m_94164_(textToWrite);

        // Non-empty input that left the text unchanged was refused outright.
        boolean completelyRejected = !textToWrite.isEmpty() && stateBefore.equals(this.m_94155_());
        // Example: with 4 characters free, writing 5 counts as truncated.
        boolean pasteTruncated = textToWrite.length() > availableSpace;

        if (completelyRejected || pasteTruncated) {
            this.flash(0xFFCC2222);
        }
    }

    @Override
    public void m_94180_(int num) {
        // Commits pending typing before this change, but only when there is text to change.
        if (this.hasHistory && !this.m_94155_().isEmpty()) this.evaluateSnapshot(true, false);
        super.m_94180_(num);
    }

    @Override
    public void m_94176_(int num) {
        // Uses the same snapshot commit as m_94180_.
        if (this.hasHistory && !this.m_94155_().isEmpty()) this.evaluateSnapshot(true, false);
        super.m_94176_(num);
    }

    public boolean isCustomMode() { return isCustomMode; }
    public void setCustomMode(boolean custom) { this.isCustomMode = custom; }

    /**
     * Called before each edit, so currentText does not yet contain the incoming change.
     */
    private void evaluateSnapshot(boolean force, boolean isWhitespace) {
        if (!this.hasHistory) return;

        long now = Util.m_137550_();
        // lastTypingTime updates on every call, so any call within 500 ms of the previous one
        // continues the current run.
        boolean timeElapsed = now - this.lastTypingTime > 500;
        String currentText = this.m_94155_();

        // Only a changed text makes an entry. The entry holds the text from the last snapshot,
        // paired with the current cursor index.
        if (force || isWhitespace || timeElapsed) {
            if (!currentText.equals(this.lastSnapshotText)) {
                // Newest entries sit at the head, so the oldest one is dropped from the tail.
                if (this.undoStack.size() >= 50) this.undoStack.removeLast();

                this.undoStack.push(new HistoryState(this.lastSnapshotText, this.m_94207_()));

                // A new entry clears redoStack, so redo works only directly after undos.
                this.redoStack.clear();
                this.lastSnapshotText = currentText;
            }
        }
        this.lastTypingTime = now;
    }
}
