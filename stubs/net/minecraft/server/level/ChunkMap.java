// Stand-in for the host's net.minecraft.server.level.ChunkMap (not the real class: see stubs/ in README.md).
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A level's entity tracking: the players in range that see each entity, and the synced values sent to them. */
public class ChunkMap {
    /** How far (in blocks, horizontally) players see entities: a view distance of 10 chunks. */
    public static final double TRACKING_RANGE = 10 * 16;

    private final ServerLevel level;
    private final Int2ObjectMap<TrackedEntity> entityMap = new Int2ObjectOpenHashMap<>();

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public void addEntity(Entity entity) {
        if (entityMap.containsKey(entity.m_19879_())) return;
        TrackedEntity tracked = new TrackedEntity(entity);
        entityMap.put(entity.m_19879_(), tracked);
        tracked.updatePlayers();
        if (entity instanceof ServerPlayer player) {
            for (TrackedEntity other : entityMap.values()) {
                if (other != tracked) other.updatePlayer(player);
            }
        }
    }

    public void removeEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            for (TrackedEntity tracked : entityMap.values()) tracked.removePlayer(player);
        }
        TrackedEntity tracked = entityMap.remove(entity.m_19879_());
        if (tracked != null) for (ServerPlayerConnection seer : List.copyOf(tracked.seenBy)) tracked.removePlayer(seer.m_142253_());
    }

    /** Updates who sees whom, after entities moved; then each entity's changes go out. */
    public void tick() {
        for (TrackedEntity tracked : entityMap.values()) tracked.updatePlayers();
        for (TrackedEntity tracked : entityMap.values()) tracked.sendChanges();
    }

    public class TrackedEntity {
        final Entity entity;
        final Set<ServerPlayerConnection> seenBy = new HashSet<>();

        TrackedEntity(Entity entity) {
            this.entity = entity;
        }

        void updatePlayers() {
            for (ServerPlayer player : level.m_6907_()) updatePlayer(player);
        }

        /** Adds or removes the player's connection as it comes into or leaves range. */
        public void updatePlayer(ServerPlayer player) {
            if (player == entity || player.f_8906_ == null) return;
            double dx = player.m_20185_() - entity.m_20185_();
            double dz = player.m_20189_() - entity.m_20189_();
            boolean inRange = player.m_9236_() == entity.m_9236_() && !player.m_213877_() && !entity.m_213877_()
                    && dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE;
            if (!inRange) {
                removePlayer(player);
            } else if (seenBy.add(player.f_8906_)) {
                player.f_8906_.m_9829_(new ClientboundSetEntityDataPacket(entity.m_19879_(), entity.getEntityData().packAll()));
                if (entity instanceof LivingEntity living) player.f_8906_.m_9829_(attributes(living.m_21204_().getSyncableAttributes()));
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            }
        }

        public void removePlayer(ServerPlayer player) {
            if (player.f_8906_ != null && seenBy.remove(player.f_8906_)) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player, entity));
        }

        /** sendChanges: changed synced values and attributes go to the players who see the entity and, to a player, itself. */
        void sendChanges() {
            List<SynchedEntityData.DataValue<?>> values = entity.getEntityData().packDirty();
            if (!values.isEmpty()) broadcastAndSend(new ClientboundSetEntityDataPacket(entity.m_19879_(), values));
            if (entity instanceof LivingEntity living && !living.m_21204_().getDirtyAttributes().isEmpty()) {
                broadcastAndSend(attributes(living.m_21204_().getDirtyAttributes()));
                living.m_21204_().getDirtyAttributes().clear();
            }
        }

        private void broadcastAndSend(Packet<?> packet) {
            for (ServerPlayerConnection seer : seenBy) seer.m_9829_(packet);
            if (entity instanceof ServerPlayer self && self.f_8906_ != null) self.f_8906_.m_9829_(packet);
        }

        /** Each attribute goes with its value (modifiers included), which the client takes as its base. */
        private ClientboundUpdateAttributesPacket attributes(Collection<AttributeInstance> instances) {
            return new ClientboundUpdateAttributesPacket(entity.m_19879_(), instances.stream()
                    .map(i -> new ClientboundUpdateAttributesPacket.AttributeSnapshot(i.m_22099_(), i.m_22135_())).toList());
        }
    }
}
