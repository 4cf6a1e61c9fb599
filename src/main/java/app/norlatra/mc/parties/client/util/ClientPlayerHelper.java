package app.norlatra.mc.parties.client.util;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class ClientPlayerHelper {
    /**
     * Checks whether the client currently has a player info entry for the given player.
     *
     * @param playerUUID The UUID of the player to check.
     * @return true if a connection exists and the player has an entry, false otherwise.
     */
    public static boolean isOnline(UUID playerUUID) {
        // This is null when the client has no connection, and the check then reports offline.
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection == null) return false;

        // A null entry means the listener knows no such player.
        var entry = connection.m_104949_(playerUUID);
        return entry != null;
    }
}
