/*
 * Sends one typed value that belongs to one player to the client. The wire layout is the type's
 * network id as a varint, the player UUID, a 4-byte payload length, and then the payload the type
 * writes itself. decode uses that length to step past payloads it cannot read or that read the
 * wrong size. handle stores the value in the client's cached player data and fires an update only
 * when the value changed.
 */
package app.norlatra.mc.parties.common.network;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.common.data.Side;
import app.norlatra.mc.parties._lytecore.common.network.AutoPacket;
import app.norlatra.mc.parties._lytecore.common.network.ILytePacket;
import app.norlatra.mc.parties._lytecore.common.registry.PacketRegistry;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.group.ClientDataHandler;

import io.netty.handler.codec.DecoderException;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket(sentTo = Side.CLIENT)
public record DataTypePacket<T>(UUID player, DataType<T> type, T data) implements ILytePacket {

    public static <T> DataTypePacket<T> decode(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        // The type is null when the id is not in the client's dictionary; that case is handled
        // below with the fallback type.
        DataType<T> type = (DataType<T>) DataType.getFromNetworkId(id);
        UUID player = buf.m_130259_();
        int payloadLength = buf.readInt();

        // The length is checked against the bytes that remain before anything is read or skipped.
        // With 10 readable bytes, a declared 12 or any negative value throws instead of running
        // past the end.
        if (payloadLength < 0 || payloadLength > buf.readableBytes()) {
            Parties.LOGGER_UI.err("Malformed packet! Invalid payload length: {} for ID: {}", payloadLength, id);
            throw new DecoderException("Invalid payload length in DataTypePacket");
        }

        T data = null;

        if (type != null && type != DataType.FALLBACK_EMPTY_TYPE) {
            int startIndex = buf.readerIndex();
            try {
                // A failed read is only logged. data stays null and the cursor is repaired below,
                // so the packet still decodes.
                data = type.read(buf);
            } catch (Exception e) {
                Parties.LOGGER_UI.err("Error reading DataType payload for ID: {}", id, e);
            }

            int bytesRead = buf.readerIndex() - startIndex;
            // For example, if the length was declared as 16 but the type consumed 12, the reader
            // moves to startIndex + 16 and the bytes after the payload line up again.
            if (bytesRead != payloadLength) {
                Parties.LOGGER_UI.warn("DataType ID {} read {} bytes, but payload length declared {}. Fixing cursor.", id, bytesRead, payloadLength);
                buf.readerIndex(startIndex + payloadLength);
            }
        } else {
            // An unknown id or the fallback type gives a packet with null data, with the payload
            // skipped.
            buf.skipBytes(payloadLength);
        }

        return new DataTypePacket<>(player, type, data);
    }

    /**
     * sendTo receives the packet, while dataOf names the player whose value is carried, so one
     * player's data can be sent to another player.
     */
    public static <T> void sendDataUpdate(ServerPlayer sendTo, UUID dataOf, DataType<T> type, T data) {
        Parties.LOGGER_UI.debug("Sending packet to {} with data {} and a value of {}.", sendTo.m_6302_(), type, data);
        PacketRegistry.send(sendTo, new DataTypePacket<>(dataOf, type, data));
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(DataType.getNetworkId(type));
        buf.m_130077_(player);

        // A zero placeholder reserves the length slot. Once the type has written its payload,
        // setInt overwrites the slot with the byte count, for example 8 for an 8-byte payload.
        int lengthIndex = buf.writerIndex();
        buf.writeInt(0);

        int start = buf.writerIndex();
        type.write(buf, data);
        int dataLength = buf.writerIndex() - start;
        buf.setInt(lengthIndex, dataLength);
    }

    @Override
    public void handle(NetworkEvent.Context ctx) {
        // Updates for players with no client-side data are dropped, and onDataUpdate runs only
        // when setData reports a change.
        PlayerData p = ClientDataHandler.getPlayerData(this.player);

        if (p != null && p.setData(this.type, this.data)) {
            ClientDataHandler.onDataUpdate(p, this.type);
        }
    }
}
