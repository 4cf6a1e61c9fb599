package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;

/**
 * Placeholder until the Iron's Spellbooks module is written (its own issue), so that the tree compiles.
 */
public class CastBarTextTrait implements Trait {
    public CastBarTextTrait(boolean visible, boolean shadow, Alignment1D align, int x, int y, float scale, int maxWidth) { throw new UnsupportedOperationException("CastBarTextTrait"); }
}
