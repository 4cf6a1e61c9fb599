// Stand-in for the host's io.redspace.ironsspellbooks.api.spells.AbstractSpell (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A spell (Iron's Spellbooks); a concrete spell names its id and cast time. */
public abstract class AbstractSpell {
    /** "namespace:name". */
    public abstract String getSpellId();

    /** Ticks the cast takes at the level (0: instant). */
    public abstract int getCastTime(int spellLevel);

    /** The translation key of the spell's name, "spell.namespace.name". */
    public String getComponentId() {
        return "spell." + getSpellId().replace(':', '.');
    }

    /** The spell's 16x16 icon, "namespace:textures/gui/spell_icons/name.png". */
    public ResourceLocation getSpellIconResource() {
        String[] id = getSpellId().split(":", 2);
        return ResourceLocation.fromNamespaceAndPath(id[0], "textures/gui/spell_icons/" + id[1] + ".png");
    }

    /**
     * Starts casting unless this is the "none" spell or the player is already casting; true if it started. A server
     * player's spell without cast time is cast at once; a timed cast lasts until it is cancelled (its end is not modelled).
     */
    public boolean attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player player, CastSource castSource, boolean triggerCooldown, String castingEquipmentSlot) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (this == SpellRegistry.none() || data.isCasting()) {
            return false;
        }
        if (getCastTime(spellLevel) == 0 && player instanceof ServerPlayer serverPlayer) {
            castSpell(level, spellLevel, serverPlayer, castSource, triggerCooldown);
        } else {
            data.initiateCast(getSpellId());
        }
        return true;
    }

    /** The spell takes effect (onCast), then the caster's cast ends. */
    public void castSpell(Level level, int spellLevel, ServerPlayer serverPlayer, CastSource castSource, boolean triggerCooldown) {
        MagicData data = MagicData.getPlayerMagicData(serverPlayer);
        onCast(level, spellLevel, serverPlayer, castSource, data);
        data.resetCastingState();
    }

    /** What the spell does; nothing unless the spell says. */
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
    }
}
