/*
 * Client-side store of per-player PlayerData keyed by UUID, together with PlayerWrapper references
 * to the matching player entities. Records enter through setLocalPlayer and addTrackedEntity;
 * presence in ACTIVE_DATA is what counts as tracking. Changes come through update, set and
 * setCustom (which drive the shared PlayerHelper.UPDATER with the CLIENT_SYNC listener) or through
 * updateData and updateExistingData. Each change reaches onDataUpdate, which ORs the HUD elements
 * interested in that type into the record's dirty mask, recomputes their display data and queues
 * the record in DIRTY_DATA. postRenderCleanup then clears the masks. Removal runs through
 * removePlayer, removeIfUntracked and clearData.
 */
package app.norlatra.mc.parties.common.group;

import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.elements.avatar.AvatarType;
import app.norlatra.mc.parties.client.gui.hud.elements.avatar.PlayerWrapper;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.util.PlayerHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class ClientDataHandler {
    
    /**
     * Fallback returned by getPlayerData for unknown ids; it is never put into ACTIVE_DATA, so
     * isActivelyTracking stays false for those ids.
     */
    public static final PlayerData EMPTY = new PlayerData(UUID.randomUUID());
    private static final Map<UUID, PlayerData> ACTIVE_DATA = new HashMap<>();
    /**
     * Records whose element dirty mask was set since the last postRenderCleanup.
     */
    private static final Set<PlayerData> DIRTY_DATA = Collections.newSetFromMap(
            new ConcurrentHashMap<>());
    private static final Map<UUID, PlayerWrapper> PLAYER_WRAPPERS = new ConcurrentHashMap<>();
    
    /**
     * Routes every change made through the shared updater into onDataUpdate; the player and the
     * old and new values are ignored.
     */
    private static final PlayerHelper.InternalUpdater.DataUpdateListener CLIENT_SYNC = new PlayerHelper.InternalUpdater.DataUpdateListener() {
        @Override
        public <T> void onUpdate(Player player, PlayerData data, DataType<T> type, T oldValue, T value) {
            ClientDataHandler.onDataUpdate(data, type);
        }
    };
    
    public static PlayerWrapper getOrCreateWrapper(UUID id) {
        return PLAYER_WRAPPERS.computeIfAbsent(id, k -> new PlayerWrapper());
    }
    
    public static PlayerWrapper getWrapper(UUID id) {
        return PLAYER_WRAPPERS.get(id);
    }
    
    /**
     * The wrapper is detached before being dropped, so it no longer holds the entity.
     */
    public static void handlePlayerDespawn(UUID id) {
        PlayerWrapper wrapper = PLAYER_WRAPPERS.remove(id);
        if (wrapper != null) {
            wrapper.detach();
        }
    }
    
    private static UUID CLIENT_PLAYER;
    
    public static void setLocalPlayer(UUID id, @Nonnull Player playerEntity) {
        CLIENT_PLAYER = id;
        // A fresh record is stored before attaching, because attachPlayerInstance only wraps ids
        // already in ACTIVE_DATA and update returns early without a record. Any earlier record for
        // this id is replaced.
        ACTIVE_DATA.put(CLIENT_PLAYER, new PlayerData(CLIENT_PLAYER));
        attachPlayerInstance(playerEntity);
        initializeLocalData(playerEntity);
    }
    
    public static void addTrackedEntity(UUID id) {
        // The local player is managed by setLocalPlayer, so it is never added here.
        if (CLIENT_PLAYER != null && CLIENT_PLAYER.equals(id)) return;
        PlayerData data = ACTIVE_DATA.computeIfAbsent(id, PlayerData::new);
        // If the entity is already loaded and not yet wrapped, it is wrapped and initialised, and
        // the method returns, because initializeData sets the online flag itself. Otherwise only
        // the online flag is set, from PlayerHelper.
        if (!PLAYER_WRAPPERS.containsKey(id) && Minecraft.m_91087_().f_91073_ != null) {
            Player existingEntity = Minecraft.m_91087_().f_91073_.m_46003_(id);
            if (existingEntity != null) {
                attachPlayerInstance(existingEntity);
                initializeEntityData(existingEntity);
                return;
            }
        }
        data.setOnline(PlayerHelper.isOnline(id));
    }
    
    public static UUID getClientId() {
        return CLIENT_PLAYER;
    }
    
    public static Player getClientPlayer(UUID id) {
        PlayerWrapper wrapper = PLAYER_WRAPPERS.get(id);
        return wrapper != null ? wrapper.get() : null;
    }
    
    private static void initializeData(@Nonnull Player player, int flags) {
        update(player, updater -> {
            for (DataType<?> type : DataType.values()) {
                // Types that carry the given flag are skipped, so entity setup omits LOCAL types
                // and local setup omits SELF types.
                if (type.hasFlag(flags)) continue;
                
                updater.set(type);
            }
        });
        UUID playerId = player.m_20148_();
        getPlayerData(playerId).setOnline(PlayerHelper.isOnline(playerId));
    }
    
    public static void initializeEntityData(@Nonnull Player player) {
        initializeData(player, DataType.Flags.LOCAL);
    }
    
    public static void initializeLocalData(@Nonnull Player player) {
        initializeData(player, DataType.Flags.SELF);
        // DIMENSION is set separately after the SELF-filtered pass.
        update(player, dataUpdater -> dataUpdater.set(DataTypes.DIMENSION));
    }
    
    public static void removeClientPlayer() {
        if (CLIENT_PLAYER != null) {
            ACTIVE_DATA.remove(CLIENT_PLAYER);
            handlePlayerDespawn(CLIENT_PLAYER);
            CLIENT_PLAYER = null;
        }
    }
    
    public static void updateLocal(Consumer<PlayerHelper.DataUpdater> action) {
        Player p = Minecraft.m_91087_().f_91074_;
        // Does nothing while there is no local player.
        if (p != null) update(p, action);
    }
    
    public static void update(Player p, Consumer<PlayerHelper.DataUpdater> action) {
        PlayerData data = ACTIVE_DATA.get(p.m_20148_());
        if (data == null) return;
        // UPDATER is one shared instance; holding its lock across prepare and the action keeps
        // concurrent callers from redirecting it to another player mid-update.
        synchronized (PlayerHelper.UPDATER) {
            PlayerHelper.UPDATER.prepare(p, data, CLIENT_SYNC);
            action.accept(PlayerHelper.UPDATER);
        }
    }
    
    public static <T> void updateData(UUID id, DataType<T> type, T value) {
        // Ensure the player is being tracked before updating
        if (!ACTIVE_DATA.containsKey(id)) addTrackedEntity(id);
        PlayerData d = getPlayerData(id);
        // Listeners run only when setData returns true.
        if (d.setData(type, value)) {
            onDataUpdate(d, type);
        }
    }
    
    public static <T> boolean updateExistingData(UUID id, DataType<T> type, T value,
                                                 boolean forced) {
        // Unlike updateData, this never starts tracking. It returns false only for untracked ids,
        // and true even when nothing changed. forced runs onDataUpdate even when setData returns
        // false.
        if (!ACTIVE_DATA.containsKey(id)) return false;
        PlayerData d = getPlayerData(id);
        if (d.setData(type, value) || forced) {
            onDataUpdate(d, type);
        }
        return true;
    }
    
    public static <T> void onDataUpdate(PlayerData data, DataType<T> type) {
        long interest = ElementRegistry.getInterestMaskFor(type);
        // The mask is ORed atomically. Each loop pass takes the lowest set bit and clears it with
        // tempMask & (tempMask - 1): an interest of 0b1010 visits element indexes 1 and then 3.
        data.getElementDirtyMask().accumulateAndGet(interest, (cur, extra) -> cur | extra);
        for (long tempMask = interest; tempMask != 0; tempMask &= tempMask - 1) {
            int elementIndex = Long.numberOfTrailingZeros(tempMask);
            updateGameData(elementIndex, data);
        }
        markDirty(data);
    }
    
    /**
     * Same mask walk as onDataUpdate, but every interested slot receives newData as given instead
     * of calling createDisplayData.
     */
    public static <T> void onDirectDataUpdate(PlayerData data, DataType<T> type, Object newData) {
        long interest = ElementRegistry.getInterestMaskFor(type);
        data.getElementDirtyMask().accumulateAndGet(interest, (cur, extra) -> cur | extra);
        for (long tempMask = interest; tempMask != 0; tempMask &= tempMask - 1) {
            int elementIndex = Long.numberOfTrailingZeros(tempMask);
            updateGameDataForced(elementIndex, data, newData);
        }
        markDirty(data);
    }
    
    private static void updateGameDataForced(int index, PlayerData data, Object newData) {
        // The current value is captured before the slot is overwritten, so oldGameData holds the
        // previous display value.
        Object oldData = data.getGameData()[index];
        data.getGameData()[index] = newData;
        data.getOldGameData()[index] = oldData;
    }
    
    public static void updateGameData(int index, PlayerData data) {
        Object oldData = data.getGameData()[index];
        Element<?, ?> ele = ElementRegistry.get(index);
        // With no registered element, neither array is changed.
        if (ele == null) return;
        Object newData = ele.createDisplayData(data);
        data.getGameData()[index] = newData;
        data.getOldGameData()[index] = oldData;
    }
    
    public static void markDirty(PlayerData data) {
        DIRTY_DATA.add(data);
    }
    
    public static void postRenderCleanup() {
        if (DIRTY_DATA.isEmpty()) return;
        Iterator<PlayerData> iterator = DIRTY_DATA.iterator();
        while (iterator.hasNext()) {
            PlayerData data = iterator.next();
            // Resetting the mask to 0 clears every element's dirty bit for this record before it
            // leaves the set.
            data.getElementDirtyMask().set(0);
            iterator.remove();
        }
    }
    
    public static PlayerData getPlayerData(UUID id) {
        return ACTIVE_DATA.getOrDefault(id, EMPTY);
    }
    
    public static void attachPlayerInstance(Player player) {
        if (player != null && isActivelyTracking(player.m_20148_())) {
            getOrCreateWrapper(player.m_20148_()).attach(player);
        }
    }
    
    
    public static void removeIfUntracked(UUID id) {
        if (!ClientGroupManager.isEntityTrackedAnywhere(id)) {
            removePlayer(id);
        }
    }
    
    public static void removePlayer(UUID id) {
        PlayerData removed = ACTIVE_DATA.remove(id);
        if (removed != null) {
            // The record is dropped from DIRTY_DATA too, so cleanup no longer touches it. The
            // wrapper is dropped even when there was no data.
            DIRTY_DATA.remove(removed);
        }
        handlePlayerDespawn(id);
    }
    
    public static void clearData() {
        ACTIVE_DATA.clear();
        DIRTY_DATA.clear();
        // Wrappers are detached before the map is emptied.
        PLAYER_WRAPPERS.values().forEach(PlayerWrapper::detach);
        PLAYER_WRAPPERS.clear();
    }
    
    public static Player resolvePlayerForRender(UUID stateId, AvatarType type) {
        if (stateId == null) return null;
        return switch (type) {
            case NONE -> null;
            // SELF resolves only the local player's id. ALL resolves any cached wrapper. RADAR
            // resolves other players from the cache, and falls back to the f_91074_ field (the one
            // updateLocal reads) for the local id or when no local id is set.
            case SELF -> (CLIENT_PLAYER != null && CLIENT_PLAYER.equals(stateId)) ?
                    resolveFromCache(stateId) : null;
            case ALL -> resolveFromCache(stateId);
            case RADAR -> (CLIENT_PLAYER != null && !CLIENT_PLAYER.equals(stateId)) ?
                    resolveFromCache(stateId) : Minecraft.m_91087_().f_91074_;
        };
    }
    
    private static Player resolveFromCache(UUID stateId) {
        PlayerWrapper wrapper = PLAYER_WRAPPERS.get(stateId);
        return wrapper != null ? wrapper.get() : null;
    }
    
    public static boolean isActivelyTracking(UUID uuid) {
        return ACTIVE_DATA.containsKey(uuid);
    }
    
    public static void updateOnlineState(UUID uuid, boolean online) {
        PlayerData data = ACTIVE_DATA.get(uuid);
        if (data != null) {
            data.setOnline(online);
            // Ensure the Registry knows to re-calculate offline-sensitive elements
            data.getElementDirtyMask().updateAndGet(currentMask -> currentMask |
                    ElementRegistry.OFFLINE_DEPENDENT_MASK);
            markDirty(data);
        }
    }
    
    public static Map<UUID, PlayerWrapper> getWrappers() {
        // Returns the live map, not a copy.
        return PLAYER_WRAPPERS;
    }
    
    public static <T> void setCustom(Player p, DataType<T> type, T value) {
        if (p == null) return;
        PlayerData data = ACTIVE_DATA.get(p.m_20148_());
        if (data == null) return;
        // Uses the same lock-and-prepare steps as update. It does nothing for a null or untracked
        // player.
        synchronized (PlayerHelper.UPDATER) {
            PlayerHelper.UPDATER.prepare(p, data, CLIENT_SYNC);
            PlayerHelper.UPDATER.setCustom(type, value);
        }
    }
    
    public static <T> void set(Player p, DataType<T> type) {
        if (p == null) return;
        PlayerData data = ACTIVE_DATA.get(p.m_20148_());
        if (data == null) return;
        synchronized (PlayerHelper.UPDATER) {
            PlayerHelper.UPDATER.prepare(p, data, CLIENT_SYNC);
            PlayerHelper.UPDATER.set(type);
        }
    }
}
