// Stand-in for the host's net.minecraft.client.StringSplitter (not the real class: see stubs/ in README.md).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Style;

// Splits plain text the way Font measures and wraps it: Font.CHAR_WIDTH per character, words
// wrapped at spaces, a word longer than a line cut by characters, newlines always breaking.
public class StringSplitter {
    @FunctionalInterface
    public interface LinePosConsumer {
        void accept(Style style, int start, int end);
    }

    // plainIndexAtWidth: how many characters of the text fit in the width (a section-sign code takes no room)
    public int m_92360_(String text, int maxWidth, Style style) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
                continue;
            }
            if (Character.isLowSurrogate(c)) {
                continue;
            }
            if (width + Font.CHAR_WIDTH > maxWidth) {
                return i;
            }
            width += Font.CHAR_WIDTH;
        }
        return text.length();
    }

    // splitLines: reports the start and end index of every wrapped line; withNewLines keeps a
    // line's closing newline inside its range
    public void m_92364_(String text, int maxWidth, Style style, boolean withNewLines, LinePosConsumer output) {
        int perLine = Math.max(1, maxWidth / Font.CHAR_WIDTH);
        int paragraphStart = 0;
        while (true) {
            int newline = text.indexOf('\n', paragraphStart);
            int paragraphEnd = newline < 0 ? text.length() : newline;
            int lineStart = paragraphStart;
            int lineEnd = paragraphStart;
            int wordStart = paragraphStart;
            while (wordStart <= paragraphEnd) {
                int space = text.indexOf(' ', wordStart);
                int wordEnd = space < 0 || space > paragraphEnd ? paragraphEnd : space;
                while (wordEnd - wordStart > perLine) {
                    if (lineEnd > lineStart) {
                        output.accept(style, lineStart, lineEnd);
                    }
                    output.accept(style, wordStart, wordStart + perLine);
                    wordStart += perLine;
                    lineStart = lineEnd = wordStart;
                }
                if (lineEnd > lineStart && lineEnd - lineStart + 1 + wordEnd - wordStart > perLine) {
                    output.accept(style, lineStart, lineEnd);
                    lineStart = lineEnd = wordStart;
                }
                if (lineEnd == lineStart) {
                    lineStart = wordStart;
                }
                lineEnd = wordEnd;
                wordStart = wordEnd + 1;
            }
            if (newline < 0) {
                output.accept(style, lineStart, lineEnd);
                return;
            }
            output.accept(style, lineStart, withNewLines ? lineEnd + 1 : lineEnd);
            paragraphStart = newline + 1;
        }
    }
}
