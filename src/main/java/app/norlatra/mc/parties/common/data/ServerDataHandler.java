/*
 * Keeps server-side PlayerData for each player UUID and pushes changed values to clients, either
 * at once or throttled per data type. setCustom, setCustomForced and set go through the shared
 * PlayerHelper.UPDATER under its lock, prepared with SERVER_SYNC or FORCED_SYNC as the listener.
 * SERVER_SYNC sends immediately for instant types or when the threshold check asks for it.
 * Otherwise it sends only if the type's delay has passed since the last send, and if not, it sets
 * a dirty flag that flushPendingUpdates later clears by sending the stored value. Timers and flags
 * exist only between initiateServerPlayer and removeServerPlayer.
 */
package app.norlatra.mc.parties.common.data;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.group.ServerGroupManager;
import app.norlatra.mc.parties.common.network.DataTypePacket;
import app.norlatra.mc.parties.util.PlayerHelper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class ServerDataHandler {

    /**
     * Entries are created on demand, and removeServerPlayer leaves them in place.
     */
    private static final Map<UUID, PlayerData> ACTIVE_DATA = new ConcurrentHashMap<>();
    /**
     * Weak references let a ServerPlayer be collected even while its entry remains;
     * updateServerPlayer replaces the reference with a newer object.
     */
    private static final Map<UUID, WeakReference<ServerPlayer>> ONLINE_PLAYERS = new ConcurrentHashMap<>();

    // UUID -> long[] where array index == DataType network ID
    private static final Map<UUID, long[]> SYNC_TIMERS = new ConcurrentHashMap<>();
    /**
     * Indexed like SYNC_TIMERS; true means a changed value is waiting to be sent by
     * flushPendingUpdates.
     */
    private static final Map<UUID, boolean[]> DIRTY_FLAGS = new ConcurrentHashMap<>();

    private static final PlayerHelper.InternalUpdater.DataUpdateListener SERVER_SYNC = new PlayerHelper.InternalUpdater.DataUpdateListener() {
        @Override
        public <T> void onUpdate(Player p, PlayerData data, DataType<T> type, T oldValue, T newValue) {
            // The cast relies on the updater being prepared with a ServerPlayer, which the three
            // public setters here do.
            ServerPlayer serverPlayer = (ServerPlayer) p;

            Parties.LOGGER_UI.debug("[SYNC] Incoming request for " + p.m_7755_().getString() + " | Type: " + type.getCachedName().getString() + " | Old: " + oldValue + " -> New: " + newValue);

            DataType.SyncProfile<T> profile = type.getSyncProfile();
            int typeId = DataType.getNetworkId(type);

            boolean[] dirtyFlags = DIRTY_FLAGS.get(serverPlayer.m_20148_());
            if (dirtyFlags == null) Parties.LOGGER_UI.debug("[SYNC-WARN] DIRTY_FLAGS array is null for player!");

            // An instant send also clears any pending dirty flag, because the value just sent
            // replaces it.
            if (profile.rate() == DataType.SyncRate.INSTANT || profile.thresholdCheck().requiresInstantSync(serverPlayer, data, oldValue, newValue)) {

                Parties.LOGGER_UI.debug("[SYNC] PRIORITY BUS routed. Sending instantly.");
                sendAndTrack(serverPlayer, type, newValue);

                if (dirtyFlags != null) dirtyFlags[typeId] = false;
            } else {

                long[] timers = SYNC_TIMERS.get(serverPlayer.m_20148_());
                if (timers != null && dirtyFlags != null) {
                    long currentTick = serverPlayer.m_20194_().m_129921_();
                    // Example: with a 10-tick delay and the last send at tick 100, an update at
                    // tick 105 gives 5, so it is only flagged; a flush at tick 110 or later sends
                    // it.
                    long timeSinceLastSync = currentTick - timers[typeId];

                    if (timeSinceLastSync >= profile.rate().getDelay()) {
                        Parties.LOGGER_UI.debug("[SYNC] THROTTLED BUS routed. Timer met (" + timeSinceLastSync + " ticks). Sending packet.");
                        sendAndTrack(serverPlayer, type, newValue);
                        dirtyFlags[typeId] = false;
                    } else {
                        Parties.LOGGER_UI.debug("[SYNC] THROTTLED BUS delayed. Timer not met (" + timeSinceLastSync + "/" + profile.rate().getDelay() + "). Marking DIRTY FLAG.");
                        // Nothing is sent here; the later flush reads the value stored in
                        // PlayerData at that time, so only the latest stored value goes out.
                        dirtyFlags[typeId] = true;
                    }
                } else {
                    // Without initiateServerPlayer, a throttled change is neither sent nor
                    // flagged.
                    Parties.LOGGER_UI.debug("[SYNC-WARN] SYNC_TIMERS array is null for player!");
                }
            }
        }
    };

    private static final PlayerHelper.InternalUpdater.DataUpdateListener FORCED_SYNC = new PlayerHelper.InternalUpdater.DataUpdateListener() {
        @Override
        public <T> void onUpdate(Player p, PlayerData data, DataType<T> type, T oldValue, T value) {
            // Skips throttling and timer tracking, and always sends to the player as well as the
            // group.
            ServerDataHandler.onDataUpdate((ServerPlayer) p, type, value, true);
        }
    };



    public static void setPlayer(UUID uuid) {
        // putIfAbsent keeps any existing entry, and the PlayerData built for this call is then
        // discarded.
        ACTIVE_DATA.putIfAbsent(uuid, new PlayerData(uuid));
    }

    public static Optional<ServerPlayer> getServerPlayer(UUID uuid) {
        WeakReference<ServerPlayer> serverPlayer = ONLINE_PLAYERS.get(uuid);
        // Empty if the UUID was never registered, has been removed, or its player object has been
        // collected.
        return serverPlayer != null ? Optional.ofNullable(serverPlayer.get()) : Optional.empty();
    }

    public static PlayerData getOrCreatePlayer(UUID uuid) {
        // computeIfAbsent builds a PlayerData only when none exists for the UUID.
        return ACTIVE_DATA.computeIfAbsent(uuid, PlayerData::new);
    }

    public static void initiateServerPlayer(ServerPlayer player) {

        ONLINE_PLAYERS.put(player.m_20148_(), new WeakReference<>(player));
        PlayerData data = getOrCreatePlayer(player.m_20148_());

        // Both arrays are sized by the server dictionary because they are indexed by network ID.
        int dictSize = DataType.getServerDictionary().length;
        SYNC_TIMERS.put(player.m_20148_(), new long[dictSize]); // Initializes to all 0s (which means "OK to sync instantly the first time")
        DIRTY_FLAGS.put(player.m_20148_(), new boolean[dictSize]); // Initializes to all false

        // Each fetched value is stored directly with setData, which bypasses the updater and its
        // sync listeners.
        for (DataType<?> type : DataType.values()) {
            syncInternal(data, player, type);
        }
    }



    private static <T> void syncInternal(PlayerData data, ServerPlayer player, DataType<T> type) {
        T value = type.fetchValue(player);
        data.setData(type, value);
    }

    public static void updateServerPlayer(ServerPlayer player) {
        // Refreshes only the player reference; timers, dirty flags and stored data are kept.
        ONLINE_PLAYERS.put(player.m_20148_(), new WeakReference<>(player));
    }

    public static void removeServerPlayer(UUID uuid) {
        ONLINE_PLAYERS.remove(uuid);
        SYNC_TIMERS.remove(uuid);
        DIRTY_FLAGS.remove(uuid);
    }

    /**
     * Sends update & tracks timer at the same time
     * @param <T>   Type
     */
    private static <T> void sendAndTrack(ServerPlayer player, DataType<T> type, T newValue) {
        onDataUpdate(player, type, newValue, false);
        long[] timers = SYNC_TIMERS.get(player.m_20148_());
        // The time is recorded after sending, so the next throttled update for this type counts
        // its delay from now.
        if (timers != null) timers[DataType.getNetworkId(type)] = player.m_20194_().m_129921_();
    }

    /**
     * Flushes DIRTY throttled data whose delay has passed.
     */
    public static void flushPendingUpdates(ServerPlayer player) {
        boolean[] dirtyFlags = DIRTY_FLAGS.get(player.m_20148_());
        long[] timers = SYNC_TIMERS.get(player.m_20148_());
        // A player who was never initiated, or has been removed, has nothing to flush.
        if (dirtyFlags == null || timers == null) return;

        long currentTick = player.m_20194_().m_129921_();
        PlayerData data = ACTIVE_DATA.get(player.m_20148_());

        for (int i = 0; i < dirtyFlags.length; i++) {
            if (dirtyFlags[i]) {
                ResourceLocation typeId = DataType.getServerDictionary()[i];
                DataType<?> type = DataType.get(typeId);

                // Uses the same delay test as SERVER_SYNC; a flag whose delay has not passed stays
                // set for a later call, and the fallback type is never flushed.
                if (type != DataType.FALLBACK_EMPTY_TYPE && (currentTick - timers[i] >= type.getSyncProfile().rate().getDelay())) {

                    flushRaw(player, type, data);
                    dirtyFlags[i] = false;
                    timers[i] = currentTick;
                }
            }
        }
    }

    /**
     * Flushes a dirty value over the network instantly.
     */
    private static <T> void flushRaw(ServerPlayer player, DataType<T> type, PlayerData data) {
        // Sends the value stored now, not the one present when the flag was set.
        T settledValue = data.getData(type);

        onDataUpdate(player, type, settledValue, false);
    }




    private static <T> void onDataUpdate(ServerPlayer p, DataType<T> type, T newVal, boolean forceSync) {
        // The player gets its own copy only for forced updates or types flagged SELF; the group
        // broadcast happens in every case.
        if (forceSync || type.hasFlag(DataType.Flags.SELF)) {
            DataTypePacket.sendDataUpdate(p, p.m_20148_(), type, newVal);
        }

        DataTypePacket<T> packet = new DataTypePacket<>(p.m_20148_(), type, newVal);
        ServerGroupManager.broadcastDataUpdate(p.m_20148_(), type, packet);
    }

    public static <T> T getData(UUID uuid, DataType<T> t) {

        // Creates an empty entry if none exists, and returns type.empty() for an unset type.
        return getOrCreatePlayer(uuid).getData(t);
    }

    /**
     * Stores data without syncing it.
     */
    public static <T> void setDataOnly(UUID uuid, DataType<T> type, T data) {

        // Goes straight to PlayerData, so no listener runs, no timer moves and no flag is set.
        getOrCreatePlayer(uuid).setData(type, data);
    }

    public static <T> void setCustom(ServerPlayer p, DataType<T> type, T value) {
        if (p == null) return;

        // Unlike getData, these setters do nothing for a player with no ACTIVE_DATA entry, and
        // they create none.
        PlayerData data = ACTIVE_DATA.get(p.m_20148_());
        if (data != null) {
            // prepare and the following call run as one unit under the updater's lock, so another
            // thread cannot swap the player or listener in between.
            synchronized (PlayerHelper.UPDATER) {
                PlayerHelper.UPDATER.prepare(p, data, SERVER_SYNC);
                PlayerHelper.UPDATER.setCustom(type, value);
            }
        }
    }

    public static <T> void setCustomForced(ServerPlayer p, DataType<T> type, T value) {
        if (p == null) return;

        PlayerData data = ACTIVE_DATA.get(p.m_20148_());
        if (data != null) {
            synchronized (PlayerHelper.UPDATER) {
                // Same as setCustom, but routed through FORCED_SYNC, so throttling is bypassed.
                PlayerHelper.UPDATER.prepare(p, data, FORCED_SYNC);
                PlayerHelper.UPDATER.setCustom(type, value);
            }
        }
    }


    public static <T> void set(ServerPlayer p, DataType<T> type) {
        if (p == null) return;

        PlayerData data = ACTIVE_DATA.get(p.m_20148_());
        if (data != null) {
            synchronized (PlayerHelper.UPDATER) {
                PlayerHelper.UPDATER.prepare(p, data, SERVER_SYNC);
                // Uses the same locking as setCustom, but asks the updater to set the type with no
                // value passed from here.
                PlayerHelper.UPDATER.set(type);
            }
        }
    }
}
