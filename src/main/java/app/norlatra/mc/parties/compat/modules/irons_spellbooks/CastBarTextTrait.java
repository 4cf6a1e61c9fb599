package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchemaMeta;

/**
 * The spell's name. A name wider than maxWidth is drawn smaller so that it fits.
 */
@TraitSchemaMeta.Title("text")
public class CastBarTextTrait extends CastBarLevelTrait {

    @TraitSchemaMeta.Field(key = "width", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, maxFixed = 2047)
    public int maxWidth;

    public CastBarTextTrait() {}

    public CastBarTextTrait(boolean visible, boolean shadow, Alignment1D align, int x, int y, float scale, int maxWidth) {
        super(visible, shadow, align, x, y, scale);
        this.maxWidth = maxWidth;
    }
}
