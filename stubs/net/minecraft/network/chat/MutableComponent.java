// Stand-in for the host's net.minecraft.network.chat.MutableComponent (not the real class: see stubs/ in README.md).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    /** Translations by key, filled by the host from the language file; a key without one shows as itself. */
    public static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<>();

    private record Segment(String text, Style style) {}

    /** Literal text, or null when this is a translatable text. */
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Appends a text; returns this. */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Appends a literal text; returns this. */
    public MutableComponent m_130946_(String literal) {
        return m_7220_(Component.m_237113_(literal));
    }

    /** Replaces the style; returns this. */
    public MutableComponent m_6270_(Style newStyle) {
        this.style = newStyle;
        return this;
    }

    /** Changes the style through the function; returns this. */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        return m_6270_(change.apply(style));
    }

    /** Lays the given style over the current one (what it sets wins); returns this. */
    public MutableComponent m_130948_(Style over) {
        return m_6270_(over.applyTo(style));
    }

    /** Applies a colour or format; returns this. */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        return m_6270_(style.m_131140_(formatting));
    }

    /** Applies several colours or formats in order; returns this. */
    public MutableComponent m_130944_(ChatFormatting... formattings) {
        for (ChatFormatting formatting : formattings) {
            m_130940_(formatting);
        }
        return this;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        visit(Style.f_131099_, (part, partStyle) -> out.append(part));
        return out.toString();
    }

    @Override
    public FormattedCharSequence m_7532_() {
        List<Segment> segments = new ArrayList<>();
        visit(Style.f_131099_, (part, partStyle) -> segments.add(new Segment(part, partStyle)));
        return sink -> {
            int position = 0;
            for (Segment segment : segments) {
                Style current = segment.style();
                String part = segment.text();
                int i = 0;
                while (i < part.length()) {
                    int codePoint = part.codePointAt(i);
                    if (codePoint == '\u00a7') {
                        ChatFormatting formatting = i + 1 < part.length() ? ChatFormatting.getByCode(part.charAt(i + 1)) : null;
                        if (formatting != null) {
                            // a colour code starts over from the text's own style, a format code adds to the current one
                            current = (formatting.isColor() ? segment.style() : current).m_131140_(formatting);
                        }
                        i += 2;
                        continue;
                    }
                    if (!sink.m_6411_(position++, current, codePoint)) {
                        return false;
                    }
                    i += Character.charCount(codePoint);
                }
            }
            return true;
        };
    }

    /** Hands out this text's pieces in order, each with its full style (own style over the parent's). */
    private void visit(Style parent, BiConsumer<String, Style> out) {
        Style own = style.applyTo(parent);
        if (key == null) {
            if (!text.isEmpty()) {
                out.accept(text, own);
            }
        } else {
            visitTranslation(own, out);
        }
        for (Component sibling : siblings) {
            ((MutableComponent) sibling).visit(own, out);
        }
    }

    /** The translation with %s (in turn), %N$s (by number) and %% filled in. */
    private void visitTranslation(Style own, BiConsumer<String, Style> out) {
        String template = TRANSLATIONS.getOrDefault(key, key);
        StringBuilder plain = new StringBuilder();
        int nextArg = 0;
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            if (c != '%' || i + 1 >= template.length()) {
                plain.append(c);
                continue;
            }
            int digitsEnd = i + 1;
            while (digitsEnd < template.length() && Character.isDigit(template.charAt(digitsEnd))) {
                digitsEnd++;
            }
            int index;
            if (template.charAt(i + 1) == '%') {
                plain.append('%');
                i++;
                continue;
            } else if (template.charAt(i + 1) == 's') {
                index = nextArg++;
                i++;
            } else if (digitsEnd > i + 1 && template.startsWith("$s", digitsEnd)) {
                index = Integer.parseInt(template.substring(i + 1, digitsEnd)) - 1;
                i = digitsEnd + 1;
            } else {
                plain.append(c);
                continue;
            }
            if (!plain.isEmpty()) {
                out.accept(plain.toString(), own);
                plain.setLength(0);
            }
            if (index >= 0 && index < args.length) {
                if (args[index] instanceof MutableComponent component) {
                    component.visit(own, out);
                } else {
                    out.accept(String.valueOf(args[index]), own);
                }
            }
        }
        if (!plain.isEmpty()) {
            out.accept(plain.toString(), own);
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
