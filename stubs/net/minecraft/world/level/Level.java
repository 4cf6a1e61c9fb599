// Stand-in for the host's net.minecraft.world.level.Level (not the real class: see stubs/ in README.md).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.scores.Scoreboard;

/**
 * A dimension: its key, side, game time, game rules and the entities in it. There are no blocks,
 * so ray casts always reach their end.
 */
public abstract class Level {
    private static final ResourceLocation DIMENSION_REGISTRY = ResourceLocation.withDefaultNamespace("dimension");
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("the_end"));

    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return gameRules;
    }

    /** getScoreboard */
    public Scoreboard m_6188_() {
        return scoreboard;
    }

    /** getServer: null for a client-side level. */
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    /** getGameTime: ticks this level has run. */
    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    // --- entities ---

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_19879_(), entity);
    }

    /** getEntity by runtime id */
    @Nullable
    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    /** getPlayerByUUID */
    @Nullable
    public Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }

    /** Runs one entity's tick; a failure names the entity that failed. */
    public void guardEntityTick(Consumer<Entity> tick, Entity entity) {
        try {
            tick.accept(entity);
        } catch (RuntimeException e) {
            throw new IllegalStateException("Ticking entity " + entity, e);
        }
    }

    /** clip: a ray cast; with no blocks it misses, ending at its target. */
    public BlockHitResult m_45547_(ClipContext context) {
        return BlockHitResult.miss(context.getTo());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
