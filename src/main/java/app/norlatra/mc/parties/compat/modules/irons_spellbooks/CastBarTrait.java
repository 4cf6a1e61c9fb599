package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;

/**
 * Placeholder until the Iron's Spellbooks module is written (its own issue), so that the tree compiles.
 */
public class CastBarTrait implements Trait {
    public CastBarTrait(boolean visible, int x, int y, int width, int height) { throw new UnsupportedOperationException("CastBarTrait"); }
}
