// Stand-in for the host's io.redspace.ironsspellbooks.entity.mobs.IMagicSummon (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;

/** A creature summoned by a spell (Iron's Spellbooks). */
public interface IMagicSummon {
    /** The entity that summoned it, or null. */
    Entity getSummoner();
}
