// Stand-in for the host's net.minecraft.network.protocol.Packet (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol;

/** A game packet, handled by a listener of type T. */
public interface Packet<T> {}
