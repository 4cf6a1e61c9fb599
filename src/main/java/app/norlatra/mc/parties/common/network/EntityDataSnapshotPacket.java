/*
 * Sends several typed values for one entity in a single packet, each written as a varint type id,
 * a 4-byte length and a payload. On the client, each value that actually changes ORs the HUD
 * elements interested in that type into the player's dirty mask. Each element whose bit is set is
 * then updated, and the player is marked dirty. IS_LEADER never travels in this packet.
 */
package app.norlatra.mc.parties.common.network;

import app.norlatra.mc.parties._lytecore.common.data.Side;
import app.norlatra.mc.parties._lytecore.common.network.AutoPacket;
import app.norlatra.mc.parties._lytecore.common.network.ILytePacket;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.group.ClientDataHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket(sentTo = Side.CLIENT)
public record EntityDataSnapshotPacket(UUID entityId, Map<DataType<?>, Object> snapshotData) implements ILytePacket {

    public EntityDataSnapshotPacket {
        // This removes IS_LEADER from the map passed in, not from a copy, so the caller's map
        // loses that entry too. Decoded maps pass through here as well.
        snapshotData.remove(DataTypes.IS_LEADER);
    }

    public EntityDataSnapshotPacket(FriendlyByteBuf buf) {
        this(buf.m_130259_(), readMap(buf));
    }

    private static Map<DataType<?>, Object> readMap(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // Sizing the map to the entry count with a load factor of 1.0 lets it hold all entries
        // without resizing.
        Map<DataType<?>, Object> map = new HashMap<>(size, 1.0f);
        for (int i = 0; i < size; ++i) {
            DataType<Object> type = (DataType<Object>) DataType.getFromNetworkId(buf.m_130242_());
            // Each payload follows its 4-byte length, as in DataTypePacket, so one whose type is
            // unknown here (null or the fallback) is stepped over without shifting later entries.
            int payloadLength = buf.readInt();
            if (type != null && type != (DataType<?>) DataType.FALLBACK_EMPTY_TYPE) {
                // A known type's read must consume exactly its declared payload, because no cursor
                // correction is made here.
                map.put(type, type.read(buf));
            } else {
                buf.skipBytes(payloadLength);
            }
        }
        return map;
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(entityId);
        buf.m_130130_(snapshotData.size());
        for (Map.Entry<DataType<?>, Object> entry : snapshotData.entrySet()) {
            DataType<Object> type = (DataType<Object>) entry.getKey();
            buf.m_130130_(DataType.getNetworkId(type));
            int lengthIndex = buf.writerIndex();
            buf.writeInt(0);
            type.write(buf, entry.getValue());
            // The length is the number of bytes written after the 4-byte slot. If the slot sits at
            // index 20 and writing ends at index 33, the stored length is 33 - 20 - 4 = 9.
            buf.setInt(lengthIndex, buf.writerIndex() - lengthIndex - 4);
        }
    }

    @Override
    public void handle(NetworkEvent.Context ctx) {
        PlayerData data = ClientDataHandler.getPlayerData(entityId);
        // Snapshots for entities with no client-side data are ignored.
        if (data == null) return;

        boolean changed = false;

        for (Map.Entry<DataType<?>, Object> entry : snapshotData.entrySet()) {
            if (data.setData((DataType) entry.getKey(), entry.getValue())) {
                changed = true;
                long interest = ElementRegistry.getInterestMaskFor(entry.getKey());
                // Each change ORs its interest bits into the shared atomic mask, so bits from
                // earlier changes are kept.
                data.getElementDirtyMask().accumulateAndGet(interest, (cur, extra) -> cur | extra);
            }
        }

        if (changed) {
            // The whole current mask is read, so elements already marked dirty before this packet
            // are updated as well.
            long tempMask = data.getElementDirtyMask().get();

            while (tempMask != 0L) {
                // Bits are taken from lowest to highest. A mask of 0b1010 updates element 1 and
                // then element 3, and the loop ends when every bit has been cleared from the local
                // copy.
                int elementIndex = Long.numberOfTrailingZeros(tempMask);
                ClientDataHandler.updateGameData(elementIndex, data);
                tempMask &= ~(1L << elementIndex);
            }
            ClientDataHandler.markDirty(data);
        }
    }
}
