// Stand-in for the host's io.redspace.ironsspellbooks.player.ClientMagicData (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.UUID;

/** The local player's magic data, as the server last synced it (Iron's Spellbooks). */
public class ClientMagicData {
    private static final MagicData playerMagicData = new MagicData();

    public static void setMana(int playerMana) {
        playerMagicData.setMana(playerMana);
    }

    public static void setClientCastState(String spellId, int spellLevel, int castDuration, CastSource castSource, String castingEquipmentSlot) {
        playerMagicData.initiateCast(spellId);
    }

    /** The cast of the given player ended (the local one, as the client only tracks its own). */
    public static void resetClientCastState(UUID playerUUID) {
        playerMagicData.resetCastingState();
    }
}
