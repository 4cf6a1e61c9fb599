// Stand-in for the host's net.minecraft.server.level.ChunkMap (not the real class: see stubs/ in README.md).
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.Entity;

/**
 * A level's entity tracking: for each tracked entity, the connections of the players that see it
 * (players within the view distance, in the same level).
 */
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
        if (tracked != null) tracked.seenBy.clear();
    }

    /** Updates who sees whom, after entities moved. */
    public void tick() {
        for (TrackedEntity tracked : entityMap.values()) tracked.updatePlayers();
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
            if (inRange) {
                seenBy.add(player.f_8906_);
            } else {
                seenBy.remove(player.f_8906_);
            }
        }

        public void removePlayer(ServerPlayer player) {
            if (player.f_8906_ != null) seenBy.remove(player.f_8906_);
        }
    }
}
