package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchemaMeta;

/**
 * A line of the cast bar's text, anchored at x, y relative to the spell icon and aligned around
 * that anchor. This one holds the spell level; the timer and name traits extend it.
 */
@TraitSchemaMeta.Title("level")
public class CastBarLevelTrait implements Trait {

    @TraitSchemaMeta.Field(key = "vistext", type = TraitSchemaMeta.FieldType.BOOL, resetsAnim = true)
    public boolean visible;

    @TraitSchemaMeta.Field(key = "shadow", type = TraitSchemaMeta.FieldType.BOOL)
    public boolean shadow;

    @TraitSchemaMeta.Field(key = "textalign", type = TraitSchemaMeta.FieldType.ENUM_CYCLE, langPrefix = "align")
    public Alignment1D align = Alignment1D.LEFT;

    @TraitSchemaMeta.Field(key = "x", type = TraitSchemaMeta.FieldType.SIGNED_INT_CONSTRAINED, maxMode = TraitSchemaMeta.BoundMode.SCREEN_WIDTH)
    public int x;

    @TraitSchemaMeta.Field(key = "y", type = TraitSchemaMeta.FieldType.SIGNED_INT_CONSTRAINED, maxMode = TraitSchemaMeta.BoundMode.SCREEN_HEIGHT)
    public int y;

    @TraitSchemaMeta.Field(key = "scale", type = TraitSchemaMeta.FieldType.SCALE, bits = 3)
    public float scale = 1.0f;

    public CastBarLevelTrait() {}

    public CastBarLevelTrait(boolean visible, boolean shadow, Alignment1D align, int x, int y, float scale) {
        this.visible = visible;
        this.shadow = shadow;
        this.align = align;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }
}
