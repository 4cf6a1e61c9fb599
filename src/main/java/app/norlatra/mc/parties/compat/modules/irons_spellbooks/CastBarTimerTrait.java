/*
 * Holds the layout of the cast bar's countdown text; it adds no fields to CastBarLevelTrait, and
 * CastBar draws it with no width limit.
 */
package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchemaMeta;

/**
 * The seconds left in the cast.
 */
@TraitSchemaMeta.Title("timer")
public class CastBarTimerTrait extends CastBarLevelTrait {

    public CastBarTimerTrait() {}

    public CastBarTimerTrait(boolean visible, boolean shadow, Alignment1D align, int x, int y, float scale) {
        super(visible, shadow, align, x, y, scale);
    }
}
