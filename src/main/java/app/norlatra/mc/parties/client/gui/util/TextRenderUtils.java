/*
 * Draws HUD text through Font calls that take the matrix and buffer source from a GuiGraphics,
 * with endBatchedText called after a run of draws. The ShadowType overloads turn BORDER into four
 * one-pixel offset outline passes followed by the normal pass, and map every other type to the
 * plain shadow flag. The other helpers build display strings: parse fills $N placeholders,
 * getPlaceholders and formatSmart prepare the values for it, LangCache keeps translated labels
 * until the language changes, and splitComponentByWidth wraps a component to a width.
 */
package app.norlatra.mc.parties.client.gui.util;

import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class TextRenderUtils {

    /**
     * Paired by index, the offsets give right, left, down and up shifts of one pixel for the
     * outline passes.
     */
    private static final float[] BORDER_OFFSET_X = {1.0f, -1.0f, 0.0f, 0.0f};
    private static final float[] BORDER_OFFSET_Y = {0.0f, 0.0f, 1.0f, -1.0f};

    public static void drawBatchedText(GuiGraphics g, Font font, Component text, float x, float y, int color, boolean shadow) {
        font.m_272077_(text, x, y, color, shadow, g.m_280168_().m_85850_().m_252922_(), g.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
    }

    public static void drawBatchedText(GuiGraphics g, Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        font.m_272191_(text, x, y, color, shadow, g.m_280168_().m_85850_().m_252922_(), g.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
    }

    public static void drawBatchedText(GuiGraphics g, Font font, Component text, float x, float y, int color, TraitsCore.ShadowType shadow) {
        if (shadow == TraitsCore.ShadowType.BORDER) {
            String plainText = text.getString();
            // The outline is black with the text's alpha, falling back to opaque black when that
            // alpha is 0: 0x80FF0000 gives 0x80000000, and 0x00FF0000 gives 0xFF000000.
            int outlineColor = (color & 0xFF000000) == 0 ? 0xFF000000 : (color & 0xFF000000);

            for (int i = 0; i < 4; i++) {
                // The outline passes use the plain string so the component's own styling does not
                // color them, and the normal pass comes last so it sits on top.
                drawBatchedText(g, font, plainText, x + BORDER_OFFSET_X[i], y + BORDER_OFFSET_Y[i], outlineColor, false);
            }
            drawBatchedText(g, font, text, x, y, color, false);
        } else {
            // Only DEFAULT turns on the font shadow; every type other than BORDER and DEFAULT
            // draws without one.
            drawBatchedText(g, font, text, x, y, color, shadow == TraitsCore.ShadowType.DEFAULT);
        }
    }

    public static void drawBatchedText(GuiGraphics g, Font font, FormattedCharSequence text, float x, float y, int color, TraitsCore.ShadowType shadow) {
        if (shadow == TraitsCore.ShadowType.BORDER) {
            // Outline passes use the plain characters, so no style from the sequence reaches them.
            StringBuilder plainText = new StringBuilder();
            text.m_13731_((index, style, codePoint) -> {
                plainText.appendCodePoint(codePoint);
                return true;
            });
            for (int i = 0; i < 4; i++) {
                // The outline passes are given color 0 here, unlike the Component overload, which
                // derives a black carrying the text's alpha.
                drawBatchedText(g, font, plainText.toString(), x + BORDER_OFFSET_X[i], y + BORDER_OFFSET_Y[i], 0, false);
            }
            drawBatchedText(g, font, text, x, y, color, false);
        } else {
            drawBatchedText(g, font, text, x, y, color, shadow == TraitsCore.ShadowType.DEFAULT);
        }
    }

    public static void drawBatchedText(GuiGraphics g, Font font, String text, float x, float y, int color, boolean shadow) {
        font.m_271703_(text, x, y, color, shadow, g.m_280168_().m_85850_().m_252922_(), g.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
    }

    public static void drawBatchedText(GuiGraphics g, Font font, String text, float x, float y, int color, TraitsCore.ShadowType shadow) {
        if (shadow == TraitsCore.ShadowType.BORDER) {
            for (int i = 0; i < 4; i++) {
                drawBatchedText(g, font, text, x + BORDER_OFFSET_X[i], y + BORDER_OFFSET_Y[i], 0, false);
            }
            drawBatchedText(g, font, text, x, y, color, false);
        } else {
            drawBatchedText(g, font, text, x, y, color, shadow == TraitsCore.ShadowType.DEFAULT);
        }
    }

    public static void endBatchedText(GuiGraphics g) {
        g.m_280262_();
    }

    /**
     * Replaces $N with values[N], reading every digit that follows the $. With values {5, 10}, HP
     * $0/$1 becomes HP 5/10, and $01 also picks index 1. An out-of-range index keeps the $ and
     * copies the digits as normal text. A run of digits too large for an int makes
     * Integer.parseInt throw.
     */
    public static String parse(String format, String[] values) {
        if (format == null) return "";
        if (values == null || values.length == 0) return format;

        StringBuilder builder = new StringBuilder(format.length() + 16);
        int len = format.length();

        for (int i = 0; i < len; i++) {
            char c = format.charAt(i);

            if (c == '$' && i + 1 < len && Character.isDigit(format.charAt(i + 1))) {
                int numStart = i + 1;
                int numEnd = numStart;

                while (numEnd < len && Character.isDigit(format.charAt(numEnd))) {
                    numEnd++;
                }

                String indexStr = format.substring(numStart, numEnd);
                int index = Integer.parseInt(indexStr);

                if (index >= 0 && index < values.length) {
                    builder.append(values[index]);
                    i = numEnd - 1;
                } else {
                    builder.append(c);
                }
            } else {
                builder.append(c);
            }
        }

        return builder.toString();
    }

    public static String formatSmart(Object value) {
        if (value instanceof Number num) {
            double d = num.doubleValue();
            // Rounds to one decimal and drops the fraction when the result is whole: 2.96 gives 3
            // and 2.34 gives 2.3. Non-numbers go through String.valueOf, so a null value becomes
            // the text null.
            double rounded = Math.round(d * 10.0) / 10.0;
            if (rounded == (long) rounded) return Long.toString((long) rounded);
            else return Double.toString(rounded);
        }
        return String.valueOf(value);
    }

    public static TooltipBuilder tooltip(Element<?, ?> el) {
        return TooltipBuilder.obtain(el.theme.getBaseColor());
    }

    /**
     * Produces the values array that parse expects; no arguments yields an empty array.
     */
    public static String[] getPlaceholders(Object... values) {
        if (values == null || values.length == 0) {
            return new String[0];
        }
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = TextRenderUtils.formatSmart(values[i]);
        }
        return result;
    }

    public static class LangCache {
        public String[] labels;
        public String lastLang;

        /**
         * Keys are only read when the cache rebuilds, so calling with different keys under the
         * same language returns the earlier labels. The same array is returned each time, so
         * changes made by a caller persist.
         */
        public String[] getTranslated(String[] keys) {
            String currentLang = Minecraft.m_91087_().m_91102_().m_264236_();
            if (labels == null || !currentLang.equals(lastLang)) {
                labels = new String[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    labels[i] = Component.m_237115_(keys[i]).getString();
                }
                lastLang = currentLang;
            }
            return labels;
        }
    }

    public static List<FormattedCharSequence> splitComponentByWidth(Font font, Component component, int totalWidth) {
        // A width of zero or less returns an empty immutable list without asking the font to wrap.
        if (totalWidth <= 0) {
            return Collections.emptyList();
        }

        return font.m_92923_(component, totalWidth);
    }
}
