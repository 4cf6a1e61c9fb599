package app.norlatra.mc.parties._lytecore.common.util.math;

import app.norlatra.mc.parties.mixin_util._lytecore.PlayerColorContext;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/**
 * Colour helpers. Colours are packed ints: 0xAARRGGBB where alpha matters, 0xRRGGBB otherwise.
 * <p>
 * The editor works on a constrained HSV grid: hue in 256 steps (0..255, divided by 256 so it never
 * reaches a full turn), saturation and value in 16 steps each (0..15, divided by 15).
 */
public final class ColorMath {
    /** Saturation and value of the colours handed out per player: bright, but not glaring. */
    private static final int PLAYER_SAT_STEP = 10;
    private static final int PLAYER_VAL_STEP = 15;

    /** One full hue turn of the animated colour cycle, in milliseconds. */
    private static final float CYCLE_MILLIS = 6000.0f;
    private static final float CYCLE_SAT = 0.45f;
    private static final float CYCLE_VAL = 1.0f;

    private static boolean cycling = false;
    private static float cycleHue = 0.55f;
    private static long lastCycleNanos = 0L;
    private static int cycleRgb = hsvToRgb(cycleHue, CYCLE_SAT, CYCLE_VAL);

    private ColorMath() {}

    // --- HSV ---

    /**
     * h, s and v in 0..1; h wraps (1.0 is 0.0 again), s and v are clamped. Returns 0xRRGGBB with no
     * alpha. Each channel is rounded, so (141/256, 5/15, 1) gives 0xAAE5FF.
     */
    public static int hsvToRgb(float h, float s, float v) {
        s = clamp01(s);
        v = clamp01(v);
        if (s == 0.0f) {
            int gray = Math.round(v * 255.0f);
            return (gray << 16) | (gray << 8) | gray;
        }

        float sector = (h * 6.0f) % 6.0f;
        if (sector < 0) sector += 6.0f;
        int sectorIndex = (int) sector;
        float fraction = sector - sectorIndex;

        float p = v * (1.0f - s);
        float q = v * (1.0f - (s * fraction));
        float t = v * (1.0f - (s * (1.0f - fraction)));

        float r, g, b;
        switch (sectorIndex) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return (Math.round(r * 255.0f) << 16) | (Math.round(g * 255.0f) << 8) | Math.round(b * 255.0f);
    }

    /**
     * One cell of the constrained grid: hue 0..255 (masked), saturation and value 0..15 (clamped).
     * Returns 0xRRGGBB with no alpha.
     */
    public static int getDiscreteRgb(int hue256, int sat16, int val16) {
        return hsvToRgb((hue256 & 0xFF) / 256.0f, clamp(sat16, 0, 15) / 15.0f, clamp(val16, 0, 15) / 15.0f);
    }

    /**
     * Moves an RGB colour to the nearest cell of the constrained grid. Alpha is ignored and the
     * result is 0xRRGGBB, so a caller can compare it with a six-digit input to see whether it
     * changed.
     */
    public static int snapToConstrainedHSV(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        int delta = max - min;

        int val = Math.round((max / 255.0f) * 15.0f);
        int sat = 0, hue = 0;
        if (max != 0) {
            sat = Math.round(((float) delta / max) * 15.0f);
            if (delta != 0) {
                float h;
                if (max == r) h = (float) (g - b) / delta % 6.0f;
                else if (max == g) h = (float) (b - r) / delta + 2.0f;
                else h = (float) (r - g) / delta + 4.0f;
                if (h < 0) h += 6.0f;
                // Rounding just below a full turn gives 256, which wraps to 0.
                hue = Math.round((h / 6.0f) * 256.0f) % 256;
            }
        }

        // The rounded estimate is not always the closest cell (rounding the channels of a dark or
        // grey cell moves its hue), so the neighbouring cells are compared too and the one nearest
        // in RGB wins. A colour already on the grid therefore snaps to itself.
        int best = getDiscreteRgb(hue, sat, val);
        int bestDist = rgbDistanceSq(best, rgb);
        for (int dh = -2; dh <= 2 && bestDist > 0; dh++) {
            for (int ds = -1; ds <= 1; ds++) {
                for (int dv = -1; dv <= 1; dv++) {
                    int s = sat + ds, v = val + dv;
                    if (s < 0 || s > 15 || v < 0 || v > 15) continue;
                    int candidate = getDiscreteRgb(hue + dh, s, v);
                    int dist = rgbDistanceSq(candidate, rgb);
                    if (dist < bestDist) {
                        best = candidate;
                        bestDist = dist;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Multiplies the HSV saturation by factor (capped at 1). Hue, value and alpha are kept.
     */
    public static int saturateColor(int argb, float factor) {
        float[] hsv = rgbToHsv(argb);
        return (argb & 0xFF000000) | hsvToRgb(hsv[0], hsv[1] * factor, hsv[2]);
    }

    /**
     * Multiplies the HSV value by factor (capped at 1), so the hue does not shift when a channel
     * would clip. Alpha is kept.
     */
    public static int adjustBrightness(int argb, float factor) {
        float[] hsv = rgbToHsv(argb);
        return (argb & 0xFF000000) | hsvToRgb(hsv[0], hsv[1], hsv[2] * factor);
    }

    // --- Blending ---

    /**
     * Per-channel blend of all four ARGB channels; t is clamped to 0..1, so 0 gives from and 1
     * gives to.
     */
    public static int lerpColor(int from, int to, float t) {
        t = clamp01(t);
        int a = lerpChannel(from >>> 24, to >>> 24, t);
        int r = lerpChannel((from >> 16) & 0xFF, (to >> 16) & 0xFF, t);
        int g = lerpChannel((from >> 8) & 0xFF, (to >> 8) & 0xFF, t);
        int b = lerpChannel(from & 0xFF, to & 0xFF, t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Mixes white into the colour: factor 0 keeps it, 255 makes it white, 128 is about halfway.
     * Alpha is kept.
     */
    public static int whiteTintFactor(int color, int factor) {
        int f = clamp(factor, 0, 255);
        int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
        r += ((255 - r) * f) / 255;
        g += ((255 - g) * f) / 255;
        b += ((255 - b) * f) / 255;
        return (color & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * A dark, translucent panel fill tinted by the colour: the hue is kept, saturation is halved and
     * the value drops to a fifth, at about two-thirds opacity.
     */
    public static int toDarkFrostedGlass(int rgb) {
        float[] hsv = rgbToHsv(rgb);
        return 0xAA000000 | hsvToRgb(hsv[0], hsv[1] * 0.5f, 0.1f + hsv[2] * 0.1f);
    }

    // --- Players ---

    /**
     * A stable colour per UUID (0xRRGGBB, no alpha): the UUID's bits are mixed and the top byte
     * picks one of the 256 grid hues, at fixed saturation and value.
     */
    public static int hashUuidToColor(UUID uuid) {
        if (uuid == null) return 0xFFFFFF;
        long h = uuid.getMostSignificantBits() ^ Long.rotateLeft(uuid.getLeastSignificantBits(), 32);
        // 64-bit finaliser: every input bit affects every output bit, so close UUIDs spread out.
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return getDiscreteRgb((int) (h >>> 56), PLAYER_SAT_STEP, PLAYER_VAL_STEP);
    }

    /**
     * The colour the player carries through PlayerColorContext, or opaque white when that mixin is
     * not applied.
     */
    public static int getPlayerColor(Player player) {
        if (player instanceof PlayerColorContext ctx) return ctx.lytecore$getPlayerColor();
        return 0xFFFFFFFF;
    }

    // --- Text and channels ---

    /**
     * Upper-case hex: eight digits with alpha, six without (alpha dropped). 0xFF12AB34 gives
     * "12AB34" or "FF12AB34".
     */
    public static String toHex(int color, boolean includeAlpha) {
        return includeAlpha ? String.format("%08X", color) : String.format("%06X", color & 0xFFFFFF);
    }

    /**
     * Splits a packed 0xAARRGGBB colour into {r, g, b, a}, each 0..1.
     */
    public static float[] hexToFloats(int argb) {
        return new float[] {
                ((argb >> 16) & 0xFF) / 255.0f,
                ((argb >> 8) & 0xFF) / 255.0f,
                (argb & 0xFF) / 255.0f,
                ((argb >>> 24) & 0xFF) / 255.0f
        };
    }

    // --- Animated colour cycle ---

    /**
     * Turns the shared hue cycle on or off. While off, tick leaves the colour where it is.
     */
    public static void setColorCycle(boolean enabled) {
        cycling = enabled;
        // The next tick measures from itself, so time spent switched off is not caught up.
        lastCycleNanos = 0L;
    }

    /**
     * Advances the cycle by the real time since the last tick, so calling it every frame or every
     * game tick gives the same speed: one full hue turn per six seconds.
     */
    public static void tick() {
        if (!cycling) return;
        long now = System.nanoTime();
        if (lastCycleNanos != 0L) {
            float elapsedMillis = (now - lastCycleNanos) / 1_000_000.0f;
            cycleHue = (cycleHue + elapsedMillis / CYCLE_MILLIS) % 1.0f;
            cycleRgb = hsvToRgb(cycleHue, CYCLE_SAT, CYCLE_VAL);
        }
        lastCycleNanos = now;
    }

    /** The current cycle colour, opaque. */
    public static int getColor() {
        return 0xFF000000 | cycleRgb;
    }

    /** The current cycle colour with the given alpha (0..255). */
    public static int getColorWithAlpha(int alpha) {
        return (clamp(alpha, 0, 255) << 24) | cycleRgb;
    }

    // --- Internal ---

    /**
     * {h, s, v}, each 0..1, from the RGB part of a packed colour.
     */
    private static float[] rgbToHsv(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        int delta = max - min;

        float h = 0.0f;
        if (delta != 0) {
            if (max == r) h = (float) (g - b) / delta;
            else if (max == g) h = (float) (b - r) / delta + 2.0f;
            else h = (float) (r - g) / delta + 4.0f;
            h /= 6.0f;
            if (h < 0) h += 1.0f;
        }
        float s = max == 0 ? 0.0f : (float) delta / max;
        return new float[] { h, s, max / 255.0f };
    }

    private static int rgbDistanceSq(int a, int b) {
        int dr = ((a >> 16) & 0xFF) - ((b >> 16) & 0xFF);
        int dg = ((a >> 8) & 0xFF) - ((b >> 8) & 0xFF);
        int db = (a & 0xFF) - (b & 0xFF);
        return dr * dr + dg * dg + db * db;
    }

    private static int lerpChannel(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    private static float clamp01(float f) {
        return f < 0.0f ? 0.0f : Math.min(f, 1.0f);
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}
