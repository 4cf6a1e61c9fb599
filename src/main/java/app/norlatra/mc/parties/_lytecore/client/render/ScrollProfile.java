package app.norlatra.mc.parties._lytecore.client.render;

/**
 * Defines the "Feel" of a scrolling element.
 * speedMultiplier: Global speed adjustment (0.5 = Slow/Soothing, 1.0 = Standard, 2.0 = Fast)
 * easeTicks: Duration for acceleration and deceleration curves
 * pauseTicks: Time to stand still at start and end points
 * cutOut: If true, uses black out-of-bounds (Billboard). If false, scrolls continuously.
 */
public record ScrollProfile(float speedMultiplier, float easeTicks, float pauseTicks, boolean cutOut) {
    /**
     * At 20 ticks per second, this eases over 1 second and pauses for 2 seconds at each end.
     */
    public static final ScrollProfile STANDARD = new ScrollProfile(1.0f, 20f, 40f, true);
}
