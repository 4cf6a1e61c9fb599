// Stand-in for the host's com.hollingsworth.arsnouveau.api.mana.IManaCap (not the real class: see stubs/ in README.md).
package com.hollingsworth.arsnouveau.api.mana;

/** An entity's mana pool (Ars Nouveau). */
public interface IManaCap {
    /** Sets the mana (kept within 0..max) and returns the value stored. */
    double setMana(double mana);

    void setMaxMana(int maxMana);
}
