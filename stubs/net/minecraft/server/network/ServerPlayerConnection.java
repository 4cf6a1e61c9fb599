// Stand-in for the host's net.minecraft.server.network.ServerPlayerConnection (not the real class: see stubs/ in README.md).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** A server player's side of the connection, as entity trackers see it. */
public interface ServerPlayerConnection {
    /** getPlayer */
    ServerPlayer m_142253_();

    /** send */
    void m_9829_(Packet<?> packet);
}
