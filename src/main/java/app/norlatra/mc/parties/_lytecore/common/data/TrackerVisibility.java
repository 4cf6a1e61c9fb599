/*
 * Three-value enum of tracker visibility modes: VANILLA, SHIFT and VISIBLE.
 */
package app.norlatra.mc.parties._lytecore.common.data;

public enum TrackerVisibility {
    VANILLA,
    SHIFT,
    VISIBLE
}
