// Stand-in for the host's io.redspace.ironsspellbooks.api.spells.CastSource (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.api.spells;

/** What a spell is cast from. */
public enum CastSource {
    SPELLBOOK
}
