// Stand-in for the host's net.minecraft.server.players.PlayerList (not the real class: see stubs/ in README.md).
package net.minecraft.server.players;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/** The players online on a server. */
public class PlayerList {
    private final MinecraftServer server;
    private final File advancementsFolder;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server, File advancementsFolder) {
        this.server = server;
        this.advancementsFolder = advancementsFolder;
    }

    /** getPlayer by UUID: null if not online. */
    @Nullable
    public ServerPlayer m_11259_(UUID uuid) {
        return playersByUUID.get(uuid);
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /**
     * placeNewPlayer: the player joins, with a game listener on the connection, into its level; its client
     * gets the whole player list and every other client gets its entry.
     */
    public void m_11261_(Connection connection, ServerPlayer player) {
        server.m_129927_().add(player.m_36316_());
        new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        player.m_284548_().addFreshEntity(player);
        EnumSet<ClientboundPlayerInfoUpdatePacket.Action> add = EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER);
        for (ServerPlayer other : players) {
            List<ServerPlayer> entries = other == player ? players : List.of(player);
            if (other.f_8906_ != null) other.f_8906_.m_9829_(new ClientboundPlayerInfoUpdatePacket(add,
                    entries.stream().map(p -> new ClientboundPlayerInfoUpdatePacket.Entry(p.m_20148_())).toList()));
        }
    }

    /** remove: the player leaves, out of the list (on every client too) and its level; its advancements are saved. */
    public void m_11286_(ServerPlayer player) {
        player.m_284548_().removeEntity(player);
        players.remove(player);
        playersByUUID.remove(player.m_20148_(), player);
        player.disconnect();
        m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(player.m_20148_())));
        PlayerAdvancements playerAdvancements = advancements.remove(player.m_20148_());
        if (playerAdvancements != null) playerAdvancements.save();
    }

    /**
     * respawn: a new player object (same profile and connection) replaces the old one at the
     * overworld spawn; with keepEverything, experience carries over.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        old.m_284548_().removeEntity(old);
        players.remove(old);
        ServerLevel level = server.m_129783_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        if (keepEverything) {
            fresh.f_36078_ = old.f_36078_;
            fresh.f_36079_ = old.f_36079_;
            fresh.f_36080_ = old.f_36080_;
        }
        fresh.f_8906_ = old.f_8906_;
        if (fresh.f_8906_ != null) fresh.f_8906_.f_9743_ = fresh;
        fresh.m_6034_(0.0D, 64.0D, 0.0D);
        level.addFreshEntity(fresh);
        players.add(fresh);
        playersByUUID.put(fresh.m_20148_(), fresh);
        return fresh;
    }

    /** broadcastAll: sends the packet to every player. */
    public void m_11268_(Packet<?> packet) {
        for (ServerPlayer player : players) {
            if (player.f_8906_ != null) player.f_8906_.m_9829_(packet);
        }
    }

    /** The player's advancement progress, read from "<uuid>.json" the first time. */
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.m_20148_(),
                id -> new PlayerAdvancements(new File(advancementsFolder, id + ".json")));
    }

    public void saveAll() {
        advancements.values().forEach(PlayerAdvancements::save);
    }
}
