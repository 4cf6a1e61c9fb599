package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Placeholder until the Iron's Spellbooks module is written (its own issue), so that the tree compiles.
 */
public class CastDataEncoder {
    public static void sendPredictedCastData(AbstractSpell spell, int spellLevel, Level level, ServerPlayer player) { throw new UnsupportedOperationException("CastDataEncoder"); }
    public static void triggerLocalSpellCast(AbstractSpell spell, int castDuration, int spellLevel) { throw new UnsupportedOperationException("CastDataEncoder"); }
    public static void cancelCurrentCast(UUID playerUuid, boolean triggerCooldown) { throw new UnsupportedOperationException("CastDataEncoder"); }
}
