// Stand-in for the host's net.minecraft.client.gui.Font (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

// Measures text at a fixed width per character; draws nothing itself.
public class Font {
    public static final int CHAR_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    // lineHeight (the mod reads it under each of these names)
    public final int f_92710_ = LINE_HEIGHT;
    public final int f_92712_ = LINE_HEIGHT;
    public final int f_92713_ = LINE_HEIGHT;
    public final int f_92714_ = LINE_HEIGHT;
    public final int f_92719_ = LINE_HEIGHT;
    public final int f_92751_ = LINE_HEIGHT;

    private final StringSplitter splitter = new StringSplitter();

    public enum DisplayMode {
        NORMAL, SEE_THROUGH
    }

    // width: CHAR_WIDTH per character; a section-sign formatting code and its letter take no room
    public int m_92895_(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
            } else if (!Character.isLowSurrogate(c)) {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    // width of a component's text
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    // width of a formatted sequence
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(plain(text));
    }

    // split: word-wraps the text into lines no wider than maxWidth (newlines always break)
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        Style style = text.m_7383_();
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            lines.add(sequence(line, style));
        }
        return lines;
    }

    // getSplitter
    public StringSplitter m_92865_() {
        return splitter;
    }

    // drawInBatch (component): returns the x where the text ends
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return m_271703_(text.getString(), x, y, color, shadow, pose, buffers, mode, background, light);
    }

    // drawInBatch (sequence)
    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return m_271703_(plain(text), x, y, color, shadow, pose, buffers, mode, background, light);
    }

    // drawInBatch (string): recorded when the buffers belong to a GuiGraphics
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        int width = m_92895_(text);
        if (buffers instanceof GuiGraphics.Buffers owned) {
            owned.graphics().recordText(pose, x, y, width, color, text);
        }
        return (int) x + width + (shadow ? 1 : 0);
    }

    // Word wrap by the fixed width; a word longer than a line is cut by characters.
    List<String> wrap(String text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                while (word.length() > perLine) {
                    if (line.length() > 0) {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                    lines.add(word.substring(0, perLine));
                    word = word.substring(perLine);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    lines.add(line.toString());
                    line.setLength(0);
                } else if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    static FormattedCharSequence sequence(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!sink.m_6411_(i, style, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }

    static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.m_13731_((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
