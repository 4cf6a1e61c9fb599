// Stand-in for the host's io.redspace.ironsspellbooks.api.registry.SpellRegistry (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    public static AbstractSpell registerSpell(AbstractSpell spell) {
        SPELLS.put(spell.getSpellId(), spell);
        return spell;
    }

    public static AbstractSpell getSpell(String id) {
        return SPELLS.getOrDefault(id, NONE);
    }

    public static AbstractSpell none() {
        return NONE;
    }
}
