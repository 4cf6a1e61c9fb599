// Stand-in for the host's net.minecraft.network.Connection (not the real class: see stubs/ in README.md).
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.AttributeKey;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

/** One end of a player's connection: a Netty handler that knows its channel and its packet listener. */
public class Connection extends ChannelInboundHandlerAdapter {
    /** The channel attribute holding the connection's protocol state. */
    public static final AttributeKey<ConnectionProtocol> f_129461_ = AttributeKey.valueOf("protocol");

    /** The Netty channel, set when the channel becomes active. */
    private Channel f_129462_;
    private PacketListener packetListener;

    public Connection(PacketFlow receiving) {
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        this.f_129462_ = ctx.channel();
    }

    /** setListener */
    public void m_129505_(PacketListener listener) {
        this.packetListener = listener;
    }

    /** getPacketListener */
    public PacketListener m_129538_() {
        return packetListener;
    }

    /** tick: nothing is buffered here; subclasses tick their listener. */
    public void m_129483_() {
    }

    /** isConnected */
    public boolean m_129536_() {
        return f_129462_ != null && f_129462_.isOpen();
    }

    /** send */
    public void m_129512_(Packet<?> packet) {
        m_243124_(packet, null);
    }

    /** send with a listener: the packet is written to the channel. */
    public void m_243124_(Packet<?> packet, @Nullable PacketSendListener listener) {
        if (m_129536_()) f_129462_.writeAndFlush(packet);
    }

    /** disconnect: closes the channel. */
    public void m_129507_(Component message) {
        if (f_129462_ != null) f_129462_.close();
    }
}
