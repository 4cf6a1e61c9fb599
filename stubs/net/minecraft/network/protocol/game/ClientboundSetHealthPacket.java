// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundSetHealthPacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

/** The local player's health, food level and saturation. */
public class ClientboundSetHealthPacket implements Packet<PacketListener> {
    private final float health;
    private final int food;
    private final float saturation;

    public ClientboundSetHealthPacket(float health, int food, float saturation) {
        this.health = health;
        this.food = food;
        this.saturation = saturation;
    }

    /** getHealth */
    public float m_133247_() {
        return health;
    }

    /** getFood */
    public int m_133250_() {
        return food;
    }

    /** getSaturation */
    public float m_133251_() {
        return saturation;
    }
}
