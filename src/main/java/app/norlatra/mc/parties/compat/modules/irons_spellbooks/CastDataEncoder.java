package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.group.ClientDataHandler;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Writes a player's spell cast into CastBarModule.CAST_DATA. Bits 0-23 hold the game tick the cast
 * started at, 24-39 its length in ticks, 40-47 the spell level and 48-63 the spell's index in
 * SpellRegistry.getEnabledSpells(). 0 means no cast.
 */
public class CastDataEncoder {

    /**
     * Server side, for the caster's party: the cast is predicted to run its full cast time from
     * now. The caster's own client shows it through triggerLocalSpellCast instead.
     */
    public static void sendPredictedCastData(AbstractSpell spell, int spellLevel, Level level, ServerPlayer player) {
        ServerDataHandler.setCustom(player, CastBarModule.CAST_DATA, encode(spell, spellLevel, spell.getCastTime(spellLevel), level.m_46467_()));
    }

    /**
     * Client side, for the local player's own cast, timed from this client's clock.
     */
    public static void triggerLocalSpellCast(AbstractSpell spell, int castDuration, int spellLevel) {
        long now = Minecraft.m_91087_().f_91073_.m_46467_();
        ClientDataHandler.updateLocal(updater -> updater.setCustom(CastBarModule.CAST_DATA, encode(spell, spellLevel, castDuration, now)));
    }

    /**
     * Client side: clears the cast of any tracked player. triggerCooldown plays no part, as the
     * cast bar shows no cooldowns.
     */
    public static void cancelCurrentCast(UUID playerUuid, boolean triggerCooldown) {
        ClientDataHandler.updateExistingData(playerUuid, CastBarModule.CAST_DATA, 0L, false);
    }

    /**
     * A spell that is not enabled (such as none()) gets index 0xFFFF, which decodes to no spell.
     */
    static long encode(AbstractSpell spell, int spellLevel, int castTime, long gameTime) {
        long index = SpellRegistry.getEnabledSpells().indexOf(spell);
        return (gameTime & 0xFFFFFFL) | (castTime & 0xFFFFL) << 24 | (spellLevel & 0xFFL) << 40 | (index & 0xFFFFL) << 48;
    }
}
