// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** New attribute values of an entity. */
public class ClientboundUpdateAttributesPacket implements Packet<PacketListener> {
    private final int entityId;
    private final List<AttributeSnapshot> attributes;

    public ClientboundUpdateAttributesPacket(int entityId, List<AttributeSnapshot> attributes) {
        this.entityId = entityId;
        this.attributes = attributes;
    }

    /** getEntityId */
    public int m_133588_() {
        return entityId;
    }

    /** getValues */
    public List<AttributeSnapshot> m_133591_() {
        return attributes;
    }

    /** One attribute and its base value. */
    public static class AttributeSnapshot {
        private final Attribute attribute;
        private final double base;

        public AttributeSnapshot(Attribute attribute, double base) {
            this.attribute = attribute;
            this.base = base;
        }

        /** getAttribute */
        public Attribute m_133601_() {
            return attribute;
        }

        public double getBase() {
            return base;
        }
    }
}
