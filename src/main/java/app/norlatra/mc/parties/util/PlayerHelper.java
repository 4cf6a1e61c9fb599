/*
 * Player helpers used on both sides. InternalUpdater writes PlayerData values and reports each
 * accepted change to a listener, and packExp packs two player fields into one long. isOnline and
 * isLeader pick client or server data from the player's type and the physical distribution.
 * UPDATER is a single shared instance whose player, data and listener come from prepare, so each
 * setCustom or set call acts on the most recently prepared target.
 */
package app.norlatra.mc.parties.util;

import app.norlatra.mc.parties.client.util.ClientPlayerHelper;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.group.ClientDataHandler;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class PlayerHelper {

    public interface DataUpdater {
        /**
         * Updates the given {@link DataType} with an explicitly supplied value.
         */
        <T> void setCustom(DataType<T> type, T value);

        /**
         * Updates the given {@link DataType} with the value fetched from the player.
         */
        <T> void set(DataType<T> type);
    }

    /**
     * Its targets persist between prepare calls and are never cleared.
     */
    public static final InternalUpdater UPDATER = new InternalUpdater();

    public static class InternalUpdater
            implements DataUpdater {
        private Player player;
        private PlayerData data;
        private DataUpdateListener listener;

        /**
         * Must run before setCustom or set, which dereference data and listener without checks.
         */
        public void prepare(Player player, PlayerData data, DataUpdateListener listener) {
            this.player = player;
            this.data = data;
            this.listener = listener;
        }

        @Override
        public <T> void setCustom(DataType<T> type, T value) {
            // The listener fires only when setData returns true, and is given the value it replaced.
            T old = data.getData(type);
            if (data.setData(type, value)) {
                listener.onUpdate(player, data, type, old, value);
            }
        }

        @Override
        public <T> void set(DataType<T> type) {
            // The value is fetched from the prepared player, and the old value is read before
            // setData so the listener receives both.
            T val = type.fetchValue(player);
            T old = data.getData(type);
            if (data.setData(type, val)) {
                listener.onUpdate(player, data, type, old, val);
            }
        }

        @FunctionalInterface
        public interface DataUpdateListener {
            <T> void onUpdate(Player player, PlayerData data, DataType<T> type, T oldValue, T value);
        }
    }

    public static long packExp(Player player) {
        // The int field fills the upper 32 bits and the raw float bits fill the lower 32. Example:
        // 5 and 0.5f (bits 0x3F000000) pack to 0x000000053F000000.
        long incomingLevelBits = (long) player.f_36078_ << 32;
        // A float with its sign bit set gives a negative int, and the mask stops sign extension
        // from spilling into the upper half.
        long incomingProgressBits = Float.floatToRawIntBits(player.f_36080_) & 0xFFFFFFFFL;

        return incomingLevelBits | incomingProgressBits;
    }

    public static boolean isOnline(Player p) {
        if (p instanceof ServerPlayer sp) {
            // A ServerPlayer counts as online only when the lookup through its server by UUID
            // finds an entry; other players are checked by UUID.
            return sp.m_20194_() != null && sp.m_20194_().m_6846_().m_11259_(sp.m_20148_()) != null;
        } else {
            return isOnline(p.m_20148_());
        }
    }

    public static boolean isOnline(UUID playerUUID) {
        // Chosen by physical distribution, not by logical side, so server-side code on a client
        // install takes the client path.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            return ClientPlayerHelper.isOnline(playerUUID);
        } else {
            return ServerDataHandler.getServerPlayer(playerUUID).isPresent();
        }
    }

    public static String getName(Player player) {
        return player.m_7755_().getString();
    }

    public static Boolean isLeader(Player player) {
        // Non-server players on a physical client read the synced client data. ServerPlayers, and
        // every player on a dedicated server, read server data, which creates an entry when none
        // exists.
        if (!(player instanceof ServerPlayer) && FMLEnvironment.dist == Dist.CLIENT) {
            return ClientDataHandler.getPlayerData(player.m_20148_()).getData(DataTypes.IS_LEADER);
        } else {
            return ServerDataHandler.getOrCreatePlayer(player.m_20148_()).getData(DataTypes.IS_LEADER);
        }
    }
}
