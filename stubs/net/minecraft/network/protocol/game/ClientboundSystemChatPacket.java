// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundSystemChatPacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

public class ClientboundSystemChatPacket {}
