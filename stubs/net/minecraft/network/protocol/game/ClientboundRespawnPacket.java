// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundRespawnPacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

/** Tells a client its player respawned. */
public class ClientboundRespawnPacket implements Packet<PacketListener> {}
