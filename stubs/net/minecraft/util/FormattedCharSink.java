// Stand-in for the host's net.minecraft.util.FormattedCharSink (not the real class: see stubs/ in README.md).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Takes one character (code point) at its position with its style; false stops the walk. */
    boolean m_6411_(int position, Style style, int codePoint);
}
