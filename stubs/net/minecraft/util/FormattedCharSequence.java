// Stand-in for the host's net.minecraft.util.FormattedCharSequence (not the real class: see stubs/ in README.md).
package net.minecraft.util;

/** Styled text ready to draw, handed out one character at a time. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Feeds every character to the sink in order; false if the sink stopped early. */
    boolean m_13731_(FormattedCharSink sink);
}
