// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundSystemChatPacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** A server message for a player: a chat line, or with overlay an action-bar line. */
public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<PacketListener> {}
