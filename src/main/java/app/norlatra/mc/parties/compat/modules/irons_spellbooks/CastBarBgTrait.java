package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchemaMeta;

/**
 * The panel drawn behind the whole cast bar. Same fields as the bar's rectangle.
 */
@TraitSchemaMeta.Title("background")
public class CastBarBgTrait extends CastBarTrait {

    public CastBarBgTrait() {}

    public CastBarBgTrait(boolean visible, int x, int y, int width, int height) {
        super(visible, x, y, width, height);
    }
}
