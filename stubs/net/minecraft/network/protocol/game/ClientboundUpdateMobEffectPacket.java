// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffectInstance;

/** An effect was added to an entity or changed on it. */
public class ClientboundUpdateMobEffectPacket implements Packet<PacketListener> {
    private final int entityId;
    private final MobEffectInstance effect;

    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect) {
        this.entityId = entityId;
        this.effect = effect;
    }

    /** getEntityId */
    public int m_133622_() {
        return entityId;
    }

    public MobEffectInstance getEffect() {
        return effect;
    }
}
