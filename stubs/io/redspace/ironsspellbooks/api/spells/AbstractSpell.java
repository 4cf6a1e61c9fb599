// Stand-in for the host's io.redspace.ironsspellbooks.api.spells.AbstractSpell (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A spell (Iron's Spellbooks); a concrete spell names its id and cast time. */
public abstract class AbstractSpell {
    /** "namespace:name". */
    public abstract String getSpellId();

    /** Ticks the cast takes at the level (0: instant). */
    public abstract int getCastTime(int spellLevel);

    /** Starts casting unless this is the "none" spell or the player is already casting; true if it started. */
    public boolean attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player player, CastSource castSource, boolean triggerCooldown, String castingEquipmentSlot) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (this == SpellRegistry.none() || data.isCasting()) {
            return false;
        }
        data.initiateCast(getSpellId(), spellLevel, getCastTime(spellLevel), castSource, castingEquipmentSlot);
        return true;
    }
}
