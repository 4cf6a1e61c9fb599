// Stand-in for the host's net.minecraft.core.Direction (not the real class: see stubs/ in README.md).
package net.minecraft.core;

/** One of the six block faces / axis directions. */
public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST
}
