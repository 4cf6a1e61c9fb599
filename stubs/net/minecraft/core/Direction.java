// Stand-in for the host's net.minecraft.core.Direction (not the real class: see stubs/ in README.md).
package net.minecraft.core;

/** A block face; nothing here names one (capabilities are asked for with a null side). */
public enum Direction {
}
