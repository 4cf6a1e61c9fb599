// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** An effect was removed from an entity. */
public class ClientboundRemoveMobEffectPacket implements Packet<PacketListener> {
    private final int entityId;
    private final MobEffect effect;

    public ClientboundRemoveMobEffectPacket(int entityId, MobEffect effect) {
        this.entityId = entityId;
        this.effect = effect;
    }

    /** getEntity: the entity in the given level, or null when it is not loaded there. */
    public Entity m_132901_(Level level) {
        return level.m_6815_(entityId);
    }

    public MobEffect getEffect() {
        return effect;
    }
}
