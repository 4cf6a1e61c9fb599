// Stand-in for the host's net.minecraft.server.network.ServerGamePacketListenerImpl (not the real class: see stubs/ in README.md).
package net.minecraft.server.network;

import javax.annotation.Nullable;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The server's handler of one player's connection in play; making one links it to the player and the connection. */
public class ServerGamePacketListenerImpl implements ServerPlayerConnection, PacketListener {
    /** connection */
    public final Connection f_9742_;
    /** player */
    public ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.f_9742_ = connection;
        this.f_9743_ = player;
        connection.m_129505_(this);
        player.f_8906_ = this;
    }

    @Override
    public ServerPlayer m_142253_() {
        return f_9743_;
    }

    /** send */
    @Override
    public void m_9829_(Packet<?> packet) {
        m_243119_(packet, null);
    }

    /** send, with a listener told of the outcome */
    public void m_243119_(Packet<?> packet, @Nullable PacketSendListener listener) {
        f_9742_.m_243124_(packet, listener);
    }
}
