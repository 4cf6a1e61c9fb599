package app.norlatra.mc.parties.client.gui.hud.animation;

/**
 * Easing curve for animation timelines.
 *
 * <p>Maps linear progress [0.0 - 1.0] onto non-linear curves
 * (e.g., smooth accelerations, swift ease-outs).
 */
public interface Easing {

    /**
     * Standard linear progression. f(x) = x.
     */
    Easing LINEAR = (t) -> t;

    /**
     * Cubic ease-out. Starts at maximum velocity and slows to zero at the end.
     * f(x) = 1 - (1 - x)^3
     */
    Easing OUT_CUBIC = (t) -> (float) (1.0 - Math.pow(1.0 - t, 3.0));

    /**
     * Back ease-out. Overshoots the target slightly before settling, giving a "pop" effect.
     */
    Easing OUT_BACK = (t) -> {
        // 1.70158 is the usual back-easing overshoot constant, giving roughly 10% overshoot. f(0)
        // = 1 - 2.70158 + 1.70158 = 0 and f(1) = 1, but values in between exceed 1.
        float c1 = 1.70158f;
        float c3 = c1 + 1;
        return 1 + c3 * (float) Math.pow(t - 1, 3) + c1 * (t - 1) * (t - 1);
    };

    /**
     * @param t Linear progress between {@code 0.0f} and {@code 1.0f}.
     * @return The eased progress value.
     */
    float apply(float t);
}
