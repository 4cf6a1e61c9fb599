/*
 * Builds countdown text and level numerals. bakeText fills two parallel 162-slot caches: slots 0
 * to 100 hold tenths from 0.0s to 10.0s, and slots 101 to 161 hold whole seconds from 0s to 60s,
 * each with its width in the given font. getSecondsIndex maps a time to a slot, and the float
 * overloads fall back to freshly built text, or a width of 0, above 60 seconds. bakeText must run
 * before any lookup.
 */
package app.norlatra.mc.parties.util;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class TextUtils {

    private static final String[] LEVELS = {
            "", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X",
            "XI", "XII", "XIII", "XIV", "XV", "XVI", "XVII", "XVIII", "XIX", "XX"
    };

    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private static final FormattedCharSequence[] TEXT_CACHE = new FormattedCharSequence[162];
    private static final int[] WIDTH_CACHE = new int[162];

    public static void bakeText(Font font) {
        for (int i = 0; i <= 100; i++) {
            TEXT_CACHE[i] = Component.m_237113_(String.format("%.1fs", i / 10.0f)).m_7532_();
            WIDTH_CACHE[i] = font.m_92724_(TEXT_CACHE[i]);
        }
        for (int i = 0; i <= 60; i++) {
            TEXT_CACHE[101 + i] = Component.m_237113_(i + "s").m_7532_();
            WIDTH_CACHE[101 + i] = font.m_92724_(TEXT_CACHE[101 + i]);
        }
    }

    public static int getSecondsIndex(float secondsLeft) {
        if (secondsLeft < 10) {
            // Tenths are rounded and negatives clamp to 0. Example: 3.46 gives index 35, "3.5s",
            // and 9.97 rounds to 100, "10.0s".
            return Math.max(0, Math.round(secondsLeft * 10));
        } else if (secondsLeft <= 60) {
            // Rounds up to whole seconds, so 10.2 gives 101 + 11 = 112, "11s". Because the input
            // is at least 10, slots 101 to 110 (0s to 9s) are never returned here.
            return 101 + (int) Math.ceil(secondsLeft);
        }
        return -1;
    }

    public static FormattedCharSequence getSecondsLeft(int index) {
        // There is no range check, so the index must come from getSecondsIndex and must not be -1.
        return TEXT_CACHE[index];
    }

    public static FormattedCharSequence getSecondsLeft(float secondsLeft) {
        int index = getSecondsIndex(secondsLeft);
        if (index != -1) return getSecondsLeft(index);
        // Above 60 seconds the time is rounded up, so 61.2 gives "62s", and the text is built anew
        // on each call.
        return Component.m_237113_((int) Math.ceil(secondsLeft) + "s").m_7532_();
    }

    public static int getSecondsWidth(int index) {
        return WIDTH_CACHE[index];
    }

    public static int getSecondsWidth(float secondsLeft) {
        int index = getSecondsIndex(secondsLeft);
        if (index != -1) return getSecondsWidth(index);
        return 0;
    }

    public static String convertToRoman(int level) {
        // Zero and negative levels come back as plain digits, and 1 to 20 come from the table.
        if (level <= 0) return String.valueOf(level);
        if (level < LEVELS.length) return LEVELS[level];

        StringBuilder builder = new StringBuilder();
        int remaining = level;
        // Greedy subtraction from the largest value down. Example: 44 gives XL, leaving 4, then
        // IV, so the result is XLIV.
        for (int i = 0; i < VALUES.length; i++) {
            while (remaining >= VALUES[i]) {
                builder.append(SYMBOLS[i]);
                remaining -= VALUES[i];
            }
        }
        return builder.toString();
    }
}
