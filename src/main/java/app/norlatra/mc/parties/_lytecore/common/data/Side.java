/*
 * Two-value enum naming the SERVER and CLIENT sides.
 */
package app.norlatra.mc.parties._lytecore.common.data;

public enum Side {
    SERVER,
    CLIENT
}
