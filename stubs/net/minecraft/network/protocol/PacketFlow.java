// Stand-in for the host's net.minecraft.network.protocol.PacketFlow (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol;

/** The direction packets travel: to the server or to the client. */
public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
