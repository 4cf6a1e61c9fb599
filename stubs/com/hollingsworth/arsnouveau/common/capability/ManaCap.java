// Stand-in for the host's com.hollingsworth.arsnouveau.common.capability.ManaCap (not the real class: see stubs/ in README.md).
package com.hollingsworth.arsnouveau.common.capability;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;

public class ManaCap implements IManaCap {
    private double mana;
    private int maxMana;

    @Override
    public double setMana(double mana) {
        this.mana = Math.max(0, Math.min(mana, maxMana));
        return this.mana;
    }

    @Override
    public void setMaxMana(int maxMana) {
        this.maxMana = maxMana;
    }
}
