// Stand-in for the host's net.minecraft.client.gui.components.EditBox (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

// A one-line text field: value, cursor, selection (from the cursor to highlightPos), length limit, filter, responder.
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private int displayPos;
    private int frame;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Component hint;
    private Consumer<String> responder;
    // a null value is refused until a filter is set (a trait field read back from a preset code can be null)
    private Predicate<String> filter = text -> text != null;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    // tick: advances the cursor blink
    public void m_94120_() {
        frame++;
    }

    // getValue
    public String m_94155_() {
        return value;
    }

    // setValue: refused when the filter rejects it, cut to the max length; the cursor goes to the end
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        highlightPos = cursorPos;
        changed();
    }

    // insertText: replaces the selection with the text (control characters dropped), within the max length
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        String clean = allowedOnly(text);
        int room = maxLength - value.length() + (end - start);
        if (clean.length() > room) clean = clean.substring(0, Math.max(0, room));
        String next = value.substring(0, start) + clean + value.substring(end);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = start + clean.length();
        highlightPos = cursorPos;
        changed();
    }

    // deleteWords: deletes |count| words backwards (negative) or forwards from the cursor
    public void m_94180_(int count) {
        if (!value.isEmpty()) {
            if (highlightPos != cursorPos) m_94164_("");
            else m_94176_(wordPosition(count) - cursorPos);
        }
    }

    // deleteChars: deletes |count| characters backwards (negative) or forwards from the cursor
    public void m_94176_(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            m_94164_("");
            return;
        }
        int other = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(other, cursorPos);
        int end = Math.max(other, cursorPos);
        if (start == end) return;
        String next = value.substring(0, start) + value.substring(end);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = start;
        highlightPos = start;
        changed();
    }

    // getCursorPosition
    public int m_94207_() {
        return cursorPos;
    }

    // setCursorPosition: with Shift held the selection stretches to it, otherwise it collapses there
    public void m_94196_(int pos) {
        cursorPos = clamp(pos);
        if (!Screen.m_96638_()) highlightPos = cursorPos;
        scrollTo(cursorPos);
    }

    // setHighlightPos: the other end of the selection
    public void m_94208_(int pos) {
        highlightPos = clamp(pos);
    }

    // setMaxLength: a longer value is cut
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
        cursorPos = clamp(cursorPos);
        highlightPos = clamp(highlightPos);
    }

    // setResponder: told every new value
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    // setFilter: a value it rejects is never taken
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    // setBordered
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    // setEditable
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    // setTextColor
    public void m_94202_(int color) {
        textColor = color;
    }

    // setTextColorUneditable
    public void m_94205_(int color) {
        textColorUneditable = color;
    }

    // setHint: grey text shown while the value is empty
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    // isVisible
    public boolean m_94213_() {
        return f_93624_;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_()) return false;
        boolean word = Screen.m_96637_();
        if (Screen.m_96634_(keyCode)) {
            cursorPos = value.length();
            highlightPos = 0;
            return true;
        }
        // Copy, paste and cut keys fall through to the default branch and return false in this
        // stub, whereas the real EditBox handles them with the clipboard.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (editable) deleteBy(-1, word);
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (editable) deleteBy(1, word);
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                m_94196_(word ? wordPosition(-1) : cursorPos - 1);
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                m_94196_(word ? wordPosition(1) : cursorPos + 1);
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                m_94196_(0);
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                m_94196_(value.length());
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!f_93624_ || !m_93696_() || !allowed(c)) return false;
        if (editable) m_94164_(Character.toString(c));
        return true;
    }

    // A click puts the cursor at the character under the mouse.
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // Every character is taken as Font.CHAR_WIDTH wide here, so a click at 4 + 2.6 widths from
        // the left edge of a bordered box lands on column 3. The real EditBox measures the shown
        // text with the font instead.
        int column = (int) Math.floor((mouseX - m_252754_() - (bordered ? 4 : 0)) / Font.CHAR_WIDTH + 0.5);
        m_94196_(displayPos + column);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!m_94213_()) return;
        int x = m_252754_();
        int y = m_252907_();
        if (bordered) {
            graphics.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        }
        int textX = bordered ? x + 4 : x;
        int textY = bordered ? y + (f_93619_ - 8) / 2 : y;
        int innerWidth = bordered ? f_93618_ - 8 : f_93618_;
        scrollTo(cursorPos);
        String shown = value.substring(displayPos);
        // The visible part is cut to a fixed count of characters, and scrollTo counts the same
        // way, where the real EditBox fits text by its measured font width.
        int fits = Math.max(0, innerWidth / Font.CHAR_WIDTH);
        if (shown.length() > fits) shown = shown.substring(0, fits);
        if (shown.isEmpty() && value.isEmpty() && hint != null && !m_93696_()) {
            graphics.m_280430_(font, hint, textX, textY, 0x808080);
        } else if (!shown.isEmpty()) {
            graphics.m_280488_(font, shown, textX, textY, editable ? textColor : textColorUneditable);
        }
        if (highlightPos != cursorPos) {
            int from = clampShown(Math.min(cursorPos, highlightPos), shown);
            int to = clampShown(Math.max(cursorPos, highlightPos), shown);
            if (to > from) {
                graphics.m_280509_(textX + from * Font.CHAR_WIDTH, textY - 1, textX + to * Font.CHAR_WIDTH, textY + font.f_92710_, 0xFF0000FF);
            }
        }
        // The cursor is always drawn as a 1 px bar, even at the end of the text, where the real
        // EditBox draws an underscore instead.
        if (m_93696_() && frame / 6 % 2 == 0 && cursorPos - displayPos <= shown.length()) {
            int cursorX = textX + (cursorPos - displayPos) * Font.CHAR_WIDTH;
            graphics.m_280509_(cursorX, textY - 1, cursorX + 1, textY + font.f_92710_, 0xFFD0D0D0);
        }
    }

    /**
     * Empty in this stub, so nothing is narrated, unlike the real EditBox, which narrates its
     * current value.
     */
    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }

    private void deleteBy(int direction, boolean word) {
        if (word) m_94180_(direction);
        else m_94176_(direction);
    }

    private int wordPosition(int count) {
        int pos = cursorPos;
        for (int n = 0; n < Math.abs(count); n++) {
            if (count > 0) {
                while (pos < value.length() && value.charAt(pos) != ' ') pos++;
                while (pos < value.length() && value.charAt(pos) == ' ') pos++;
            } else {
                while (pos > 0 && value.charAt(pos - 1) == ' ') pos--;
                while (pos > 0 && value.charAt(pos - 1) != ' ') pos--;
            }
        }
        return pos;
    }

    private void scrollTo(int pos) {
        int fits = Math.max(1, (bordered ? f_93618_ - 8 : f_93618_) / Font.CHAR_WIDTH);
        displayPos = Math.min(displayPos, value.length());
        if (pos < displayPos) displayPos = pos;
        else if (pos > displayPos + fits) displayPos = pos - fits;
    }

    private int clampShown(int pos, String shown) {
        return Math.max(0, Math.min(shown.length(), pos - displayPos));
    }

    private int clamp(int pos) {
        return Math.max(0, Math.min(value.length(), pos));
    }

    private void changed() {
        displayPos = Math.min(displayPos, value.length());
        if (responder != null) responder.accept(value);
    }

    private static boolean allowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private static String allowedOnly(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (allowed(c)) out.append(c);
        }
        return out.toString();
    }
}
