// Stand-in for the host's io.redspace.ironsspellbooks.network.casting.CancelCastPacket (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.network.casting;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.server.level.ServerPlayer;

/** The client asks to stop its cast (Iron's Spellbooks). */
public class CancelCastPacket {
    /** Ends the player's cast on the server (cooldowns are not modelled, so triggerCooldown changes nothing). */
    public static void cancelCast(ServerPlayer serverPlayer, boolean triggerCooldown) {
        if (serverPlayer == null) {
            return;
        }
        MagicData data = MagicData.getPlayerMagicData(serverPlayer);
        if (data.isCasting()) {
            data.resetCastingState();
        }
    }
}
