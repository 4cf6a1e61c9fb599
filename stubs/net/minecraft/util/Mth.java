// Stand-in for the host's net.minecraft.util.Mth (not the real class: see stubs/ in README.md).
package net.minecraft.util;

public class Mth {
    /** clamp (int) */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp (float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp (double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** lerp (float): start + delta * (end - start) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** lerp (double) */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** ceil */
    public static int m_14167_(float value) {
        int i = (int) value;
        return value > i ? i + 1 : i;
    }
}
