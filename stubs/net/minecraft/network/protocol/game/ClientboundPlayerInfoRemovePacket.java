// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

/** Tells clients to drop these players from the player list; f_244383_ is the list of their ids. */
public record ClientboundPlayerInfoRemovePacket(List<UUID> f_244383_) implements Packet<PacketListener> {}
