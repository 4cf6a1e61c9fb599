/*
 * Maps a value of type T to a primitive float, so callers avoid boxing the result.
 */
package app.norlatra.mc.parties.util;

@FunctionalInterface
public interface ToFloatFunction<T> {
    float applyAsFloat(T value);
}
