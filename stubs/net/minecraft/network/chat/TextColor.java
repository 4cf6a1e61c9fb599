// Stand-in for the host's net.minecraft.network.chat.TextColor (not the real class: see stubs/ in README.md).
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    /** A colour from RGB; alpha bits are dropped. */
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    /** The RGB value. */
    public int m_131265_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && other.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("#%06X", value);
    }
}
