// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;

/** Synced values of an entity (health, absorption, ...) for the clients that see it. */
public record ClientboundSetEntityDataPacket(int id, List<SynchedEntityData.DataValue<?>> packedItems) implements Packet<PacketListener> {}
