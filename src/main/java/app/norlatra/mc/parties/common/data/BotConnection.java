/*
 * Acts as a network connection for a server-side player with no real client, backed by an
 * in-memory Netty EmbeddedChannel. It discards outgoing packets and disconnect messages, and it
 * always reports itself as connected. Each connection tick drives the nested BotPacketListener.
 * Once m_21224_ has reported true for 20 ticks, that listener swaps in the player returned by
 * m_11236_ and, if a host is set, calls m_8999_ on it with values read from the host.
 */
package app.norlatra.mc.parties.common.data;

import app.norlatra.mc.parties.Parties;

import io.netty.channel.embedded.EmbeddedChannel;

import javax.annotation.Nullable;

import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.jetbrains.annotations.NotNull;

public class BotConnection extends Connection {

    public BotConnection() {
        super(PacketFlow.CLIENTBOUND);

        EmbeddedChannel channel = new EmbeddedChannel();

        // The channel attribute is set to PLAY so that code reading the protocol from the channel
        // sees the play state.
        channel.attr(Connection.f_129461_).set(ConnectionProtocol.PLAY);

        // Stores the channel in the private field by reflection, trying one field name and falling
        // back to the other if that lookup throws.
        try {
            ObfuscationReflectionHelper.setPrivateValue(Connection.class, this, channel, "channel");
        } catch (Exception e) {

            ObfuscationReflectionHelper.setPrivateValue(Connection.class, this, channel, "f_129462_");
        }
    }

    @Override
    public void m_129483_() {

        // Only a BotPacketListener is ticked here; any other listener gets no tick from this
        // connection.
        if (this.m_129538_() instanceof BotPacketListener customListener) {
            customListener.m_9933_();
        }
    }

    @Override
    public boolean m_129536_() {
        // Always true, so callers treat this connection as open.
        return true;
    }

    @Override
    public void m_129512_(Packet<?> packet) {}

    @Override
    public void m_243124_(Packet<?> packet, @Nullable PacketSendListener listener) {

        // Respawn packets are only logged; like every other packet, they are written nowhere.
        if (packet instanceof ClientboundRespawnPacket respawn) {

            Parties.LOGGER_CORE.debug("Meant to respawn?");


        }
    }

    @Override
    public void m_129507_(Component message) {}

    public static class BotPacketListener extends ServerGamePacketListenerImpl {

        private final ServerPlayer host;
        /**
         * Counts consecutive ticks on which m_21224_ is true; it resets to zero on any tick where
         * it is false and after each swap.
         */
        private int deathTicks = 0;

        public BotPacketListener(MinecraftServer server, Connection connection, ServerPlayer player, ServerPlayer host) {
            super(server, connection, player);
            this.host = host;
        }

        public void m_9933_() {
            if (this.f_9743_.m_21224_()) {
                deathTicks++;

                if (deathTicks >= 20) { // 1 second delay
                    ServerPlayer newBody = this.f_9743_.f_8924_.m_6846_().m_11236_(this.f_9743_, false);
                    // Re-link the brain to the new body
                    this.f_9743_ = newBody;
                    // Points the new player's f_8906_ back at this listener so later ticks keep
                    // driving it.
                    this.f_9743_.f_8906_ = this;

                    deathTicks = 0;

                    // If host is null or m_213877_ reports true, m_8999_ is not called.
                    if (host != null && !host.m_213877_()) {

                        newBody.m_8999_(host.m_284548_(), host.m_20185_(), host.m_20186_(), host.m_20189_(), host.m_146908_(), host.m_146909_());
                    }

                    deathTicks = 0;
                }
            } else {
                deathTicks = 0;
            }
        }


        @Override
        public void m_9829_(@NotNull Packet<?> packet) {}

        @Override
        public void m_243119_(@NotNull Packet<?> packet, @Nullable PacketSendListener listener) {}
    }
}
