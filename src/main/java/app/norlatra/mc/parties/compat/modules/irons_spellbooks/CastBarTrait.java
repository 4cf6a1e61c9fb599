package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchemaMeta;

/**
 * The cast bar's track and fill, placed relative to the element's origin (the spell icon).
 */
@TraitSchemaMeta.Title("bar")
public class CastBarTrait implements Trait {

    @TraitSchemaMeta.Field(key = "visicon", type = TraitSchemaMeta.FieldType.BOOL, resetsAnim = true)
    public boolean visible;

    // Offsets from the icon: signed, so the rectangle can sit left of or above it
    @TraitSchemaMeta.Field(key = "x", type = TraitSchemaMeta.FieldType.SIGNED_INT_CONSTRAINED, maxMode = TraitSchemaMeta.BoundMode.SCREEN_WIDTH)
    public int x;

    @TraitSchemaMeta.Field(key = "y", type = TraitSchemaMeta.FieldType.SIGNED_INT_CONSTRAINED, maxMode = TraitSchemaMeta.BoundMode.SCREEN_HEIGHT)
    public int y;

    @TraitSchemaMeta.Field(key = "width", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, maxFixed = 2047)
    public int width;

    @TraitSchemaMeta.Field(key = "height", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, maxFixed = 2047)
    public int height;

    public CastBarTrait() {}

    public CastBarTrait(boolean visible, int x, int y, int width, int height) {
        this.visible = visible;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
