// Stand-in for the host's net.minecraft.network.PacketListener (not the real class: see stubs/ in README.md).
package net.minecraft.network;

/** Whatever handles the packets arriving on a Connection. */
public interface PacketListener {}
