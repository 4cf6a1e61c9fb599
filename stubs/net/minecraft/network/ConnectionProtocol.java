// Stand-in for the host's net.minecraft.network.ConnectionProtocol (not the real class: see stubs/ in README.md).
package net.minecraft.network;

public enum ConnectionProtocol {
    PLAY
}
