// Stand-in for the host's net.minecraft.network.PacketSendListener (not the real class: see stubs/ in README.md).
package net.minecraft.network;

public interface PacketSendListener {}
