// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundSetExperiencePacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

/** The local player's experience: progress to the next level, total points and level. */
public record ClientboundSetExperiencePacket(float progress, int total, int level) implements Packet<PacketListener> {}
