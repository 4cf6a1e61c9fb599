// Stand-in for the host's io.redspace.ironsspellbooks.api.registry.SpellRegistry (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** The spells by id (Iron's Spellbooks); an unknown id gives the "none" spell. */
public class SpellRegistry {
    private static final AbstractSpell NONE = new AbstractSpell() {
        @Override
        public String getSpellId() {
            return "irons_spellbooks:none";
        }

        @Override
        public int getCastTime(int spellLevel) {
            return 0;
        }
    };
    private static final Map<String, AbstractSpell> SPELLS = new ConcurrentHashMap<>(Map.of(NONE.getSpellId(), NONE));

    private static final List<AbstractSpell> ENABLED = new CopyOnWriteArrayList<>();

    public static AbstractSpell registerSpell(AbstractSpell spell) {
        SPELLS.put(spell.getSpellId(), spell);
        ENABLED.add(spell);
        return spell;
    }

    /** The registered spells, "none" left out, in the order they were registered. */
    public static List<AbstractSpell> getEnabledSpells() {
        return ENABLED;
    }

    /** A timed spell: 20 ticks a level to cast (what it does then is not modelled). */
    public static final AbstractSpell FIREBALL_SPELL = registerSpell(new AbstractSpell() {
        @Override
        public String getSpellId() {
            return "irons_spellbooks:fireball";
        }

        @Override
        public int getCastTime(int spellLevel) {
            return 20 * spellLevel;
        }
    });

    /** An instant spell that withers its target for 5 seconds a level, naming no source for the effect (as the mod's spells do). */
    public static final AbstractSpell BLIGHT_SPELL = registerSpell(new AbstractSpell() {
        @Override
        public String getSpellId() {
            return "irons_spellbooks:blight";
        }

        @Override
        public int getCastTime(int spellLevel) {
            return 0;
        }

        @Override
        public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
            if (playerMagicData.getTarget() != null) {
                playerMagicData.getTarget().addEffect(new MobEffectInstance(MobEffects.f_19615_, 100 * spellLevel));
            }
        }
    });

    public static AbstractSpell getSpell(String id) {
        return SPELLS.getOrDefault(id, NONE);
    }

    public static AbstractSpell none() {
        return NONE;
    }
}
