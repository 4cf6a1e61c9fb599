// Stand-in for the host's net.minecraft.network.chat.Style (not the real class: see stubs/ in README.md).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** How text looks and acts; immutable. An unset (null) part is inherited from the enclosing text. */
public final class Style {
    /** The style with nothing set. */
    public static final Style f_131099_ = new Style(null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(TextColor color, Boolean bold, Boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** The colour, or null when unset. */
    public TextColor m_131135_() {
        return color;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    /** With the colour set from RGB. */
    public Style m_178520_(int rgb) {
        return new Style(TextColor.fromRgb(rgb), bold, italic, clickEvent, hoverEvent);
    }

    /** With italic set on or off. */
    public Style m_131155_(boolean value) {
        return new Style(color, bold, value, clickEvent, hoverEvent);
    }

    /** With a formatting applied: a colour sets the colour, BOLD/ITALIC turn that on. */
    public Style m_131140_(ChatFormatting formatting) {
        if (formatting.isColor()) {
            return m_178520_(formatting.getColor());
        }
        return switch (formatting) {
            case BOLD -> new Style(color, true, italic, clickEvent, hoverEvent);
            case ITALIC -> m_131155_(true);
            default -> this;
        };
    }

    /** With a click action. */
    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, italic, event, hoverEvent);
    }

    /** With a hover action. */
    public Style m_131144_(HoverEvent event) {
        return new Style(color, bold, italic, clickEvent, event);
    }

    /** This style over the parent: what is set here wins, the rest comes from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic
                + ", clickEvent=" + (clickEvent != null ? clickEvent.getAction() : null)
                + ", hoverEvent=" + (hoverEvent != null ? hoverEvent.getAction() : null) + "}";
    }
}
