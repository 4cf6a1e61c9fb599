// Stand-in for the host's net.minecraft.server.MinecraftServer (not the real class: see stubs/ in README.md).
package net.minecraft.server;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

/**
 * A server: its levels (overworld, nether, end), players, game rules, profile cache, advancements
 * and tick count. Its files live in a run folder: "world/" and "usercache.json".
 */
public class MinecraftServer extends BlockableEventLoop<Runnable> {
    private final File worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerConnectionListener connection = new ServerConnectionListener();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameProfileCache profileCache;
    private final PlayerList playerList;
    private int tickCount;

    public MinecraftServer(File runFolder) {
        this.worldFolder = new File(runFolder, "world");
        this.profileCache = new GameProfileCache(new File(runFolder, "usercache.json"));
        this.playerList = new PlayerList(this, new File(worldFolder, "advancements"));
        createLevel(Level.OVERWORLD, new File(worldFolder, "data"));
        createLevel(Level.NETHER, new File(worldFolder, "DIM-1/data"));
        createLevel(Level.END, new File(worldFolder, "DIM1/data"));
    }

    private void createLevel(ResourceKey<Level> dimension, File dataFolder) {
        levels.put(dimension, new ServerLevel(this, dimension, dataFolder));
    }

    /** Host side: a dimension that a mod or data pack adds, its files in "dimensions/NAMESPACE/PATH". */
    public void addLevel(ResourceLocation id) {
        createLevel(ResourceKey.create(ResourceLocation.withDefaultNamespace("dimension"), id), new File(worldFolder, "dimensions/" + id.m_135827_() + "/" + id.m_135815_() + "/data"));
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** levelKeys */
    public Set<ResourceKey<Level>> m_129784_() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    /** The scoreboard (teams), shared by all levels. */
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** getConnection */
    public ServerConnectionListener m_129919_() {
        return connection;
    }

    /** getProfileCache */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** One server tick: queued tasks run, each level ticks, connections tick. */
    public void tickServer() {
        tickCount++;
        runAllTasks();
        for (ServerLevel level : levels.values()) level.tick();
        connection.tick();
    }

    /** Saves the levels' data, the players' advancements and the profile cache. */
    public void saveEverything() {
        for (ServerLevel level : levels.values()) level.m_8895_().save();
        playerList.saveAll();
        profileCache.save();
    }
}
