/*
 * Per-player state keyed by UUID: typed values looked up by DataType identity, slot arrays for
 * game data and its previous values, an atomic mask of dirty element bits, an online flag, and a
 * color hashed once from the UUID. setData reports whether a value changed, so callers can decide
 * whether to sync. Writers set mask bits from any thread, and a reader tests and clears them.
 */
package app.norlatra.mc.parties.common.data;

import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.EleType;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class PlayerData {

    /**
     * Both arrays are sized EleType.MAX_SIZE. Only getGameData(int) checks bounds. An unset
     * gameData slot holds GameData.NONE, which the frame's passes skip.
     */
    private final Object[] gameData = new Object[EleType.MAX_SIZE];
    /**
     * This array is not filled with GameData.NONE, so its slots stay null until they are written
     * through the array from getOldGameData.
     */
    private final Object[] oldGameData = new Object[EleType.MAX_SIZE];
    private final AtomicLong elementDirtyMask = new AtomicLong(0L);
    private final int color;
    /**
     * A fastutil reference map compares keys with ==, so each DataType instance is its own key.
     */
    private final Map<DataType<?>, Object> dataMap = new Reference2ObjectOpenHashMap<>();
    private final UUID uuid;
    private volatile boolean online = true;


    public PlayerData(UUID uuid) {
        this.uuid = uuid;
        this.color = ColorMath.hashUuidToColor(uuid);
        Arrays.fill(gameData, GameData.NONE);
    }

    public int getColor() {
        return color;
    }

    public Map<DataType<?>, Object> getSnapshotMap() {
        return new HashMap<>(dataMap);
    }



    public <T> boolean setData(DataType<T> type, T data) {

        // Returns true only when the value differs by Objects.equals; storing an equal value, or
        // null where nothing is stored, changes nothing and returns false.
        if (!Objects.equals(dataMap.get(type), data)) {

            dataMap.put(type, data);
            return true;
        }
        return false;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public <T> T getData(DataType<T> type) {
        // A missing type gives type.empty() without storing it.
        return (T) dataMap.getOrDefault(type, type.empty());
    }

    public <G extends GameData> G getGameData(int index) {

        if (index < 0 ||index >= gameData.length) {
            return (G) GameData.NONE;
        }

        Object data = gameData[index];

        // A null slot is also reported as GameData.NONE, so this method never returns null.
        return data != null ? (G) data : (G) GameData.NONE;
    }

    public <G> G getOldGameData(int index) {
        return (G) oldGameData[index];
    }

    public Object[] getGameData() {
        // Returns the live array, so writes through it change this player's state.
        return gameData;
    }

    public Object[] getOldGameData() {
        return oldGameData;
    }

    public boolean isElementDirty(long bit) {
        // True if any bit of the argument is set in the mask; for example, mask 0b0101 with bit
        // 0b0100 gives true.
        return (elementDirtyMask.get() & bit) != 0;
    }

    public void clearMask() {
        elementDirtyMask.set(0L);
    }

    public AtomicLong getElementDirtyMask() {
        return elementDirtyMask;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setElementDirty(long elementBit) {
        // ORs the bit in atomically, so concurrent setters never lose each other's bits; for
        // example, 0b0101 then 0b0010 leaves 0b0111.
        elementDirtyMask.accumulateAndGet(elementBit, (current, newBit) -> current | newBit);
    }
}
