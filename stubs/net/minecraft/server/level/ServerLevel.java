// Stand-in for the host's net.minecraft.server.level.ServerLevel (not the real class: see stubs/ in README.md).
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;

/** A level on the server: its server, entity tracking and saved data. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File dataFolder) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** The server's game rules, shared by all its levels. */
    @Override
    public GameRules m_46469_() {
        return server.getGameRules();
    }

    @Override
    public Scoreboard m_6188_() {
        return server.getScoreboard();
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        chunkSource.f_8325_.addEntity(entity);
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        chunkSource.f_8325_.removeEntity(entity);
        super.removeEntity(entity);
    }

    /** One level tick: game time advances, every entity ticks, then tracking is updated. */
    public void tick() {
        setGameTime(m_46467_() + 1);
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.m_213877_()) guardEntityTick(Entity::tick, entity);
        }
        chunkSource.f_8325_.tick();
    }

    /** playSound: a sound for the players around (the stand-in plays no audio and sends no sound packet; it prints it). */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.m_11660_() + " at " + x + " " + y + " " + z);
    }

    /** sendParticles: returns how many players (within 32 blocks) the particles are shown to. */
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int shownTo = 0;
        for (ServerPlayer player : m_6907_()) {
            double ox = player.m_20185_() - x;
            double oy = player.m_20186_() - y;
            double oz = player.m_20189_() - z;
            if (ox * ox + oy * oy + oz * oz <= 32 * 32) shownTo++;
        }
        System.out.println("[particles] " + count + " " + particle + " at " + x + " " + y + " " + z + ", shown to " + shownTo);
        return shownTo;
    }
}
